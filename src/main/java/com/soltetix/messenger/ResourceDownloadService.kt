/*
 * Downloads one named resource per intent from the res_endpoint URL into filesDir while in the
 * foreground with a progress notification, then unpacks zips and applies the result.
 * onStartCommand records each request in pendingResources before the intent is queued.
 * onHandleIntent moves the request to currentResource, broadcasts progress 0, waits for app
 * loading, calls fetch, and calls unzip on a saved zip. fetch sends any stored ETag and maps the
 * outcome to FAILED, UP_TO_DATE or SAVED. After success, a resource-specific step reloads stickers
 * or emoji or flags new avatars, and a last broadcast reports 100 or -1.
 */
package com.soltetix.messenger

import android.app.IntentService
import android.content.Intent
import android.os.Build
import androidx.core.app.NotificationCompat
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import app.dialog.DownloadCallback
import com.bumptech.glide.c_2
import com.google.firebase.Firebase
import com.google.firebase.crashlytics.crashlytics
import com.google.gson.Gson
import app.notify.AnalyticsEvent
import app.util.FileUtils
import app.util.ErrorLogger
import app.net.HttpRequest
import app.sms.ChannelSetup
import evberen.GsonTypeToken
import notification.NotificationBuilder
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.net.UnknownHostException
import java.util.zip.ZipInputStream

class ResourceDownloadService : IntentService("ResourceDownloadService") {
    companion object {
        @JvmField
        var currentResource: String? = null
        @JvmField
        val pendingResources: ArrayList<String> = ArrayList<String>()

        /**
         * Result codes returned by fetch and switched on in onHandleIntent.
         */
        private val FAILED = 0
        private val UP_TO_DATE = 1
        private val SAVED = 2
    }

    init {
        // With redelivery on, an intent whose process dies before onHandleIntent returns is
        // delivered again.
        setIntentRedelivery(true)
    }

    /**
     * Copies an APK asset to destination in 1 KB chunks. Any exception, such as a missing asset,
     * yields false instead of propagating.
     */
    fun copyAsset(destination: File, assetPath: String): Boolean {
        return try {
            assets.open(assetPath).use { input ->
                FileOutputStream(destination).use { output ->
                    val buffer = ByteArray(1024)
                    var read: Int
                    while ((input.read(buffer).also { read = it }) != -1) output.write(buffer, 0, read)
                }
            }
            true
        } catch (e: Exception) {
            false
        }
    }

    /**
     * Returns SAVED after writing the body, UP_TO_DATE on 304, and FAILED on any other status or
     * an IOException unless the asset fallback works. Example: with stored ETag "x", a 304 gives
     * UP_TO_DATE and a 404 gives FAILED.
     */
    private fun fetch(
        r: HttpRequest,
        destination: File,
        file: String,
        urlEtag: String?,
        b: NotificationCompat.Builder,
        res: String
    ): Int {
        // use closes the request on every path, including the early returns inside try.
        r.use {
            // request uncompressed content
            r.headers["Accept-Encoding"] = "identity"
            if (urlEtag != null) {
                r.headers["If-None-Match"] = urlEtag
            }

            try {
                r.execute()
                val status = r.responseCode
                // A 304 can only follow the If-None-Match header, so it means the local copy
                // matches the server's.
                if (status == 304) {
                    c_2.n(
                        "ResourceDownloadService.downloadResource",
                        "$file is up-to-date"
                    )
                    c_2.q(this, AnalyticsEvent.ResDownloaded, "file", file)
                    return UP_TO_DATE
                }
                // Integer division accepts any 2xx code, e.g. 206 / 100 = 2.
                if (status / 100 == 2) {
                    // download file
                    c_2.n("ResourceDownloadService.downloadResource", "Saving $file")
                    // Attached before saveTo, so it is in place for the whole transfer; it gets
                    // the notification builder and the resource name.
                    r.callback = DownloadCallback(this, 7, b, res)
                    r.saveTo(destination)

                    // store ETags
                    val newUrlEtag = r.getHeader("ETag")
                    // Stored under "resourceEtag_" plus the file name, the same key onHandleIntent
                    // reads for the next request.
                    if (newUrlEtag != null) {
                        c_2.e(this).prefs.prefs
                            .edit()
                            .putString("resourceEtag_" + file, newUrlEtag)
                            .apply()
                    }

                    c_2.q(this, AnalyticsEvent.ResDownloaded, "file", file)
                    return SAVED
                }
            } catch (e: IOException) {
                // Unknown-host errors, as when offline or DNS fails, are not logged.
                if (e !is UnknownHostException) {
                    c_2.o("ResourceDownloadService.downloadResource.download", e)
                }

                // Falls back only when no ETag was ever stored for this file, so a newer
                // downloaded copy is never overwritten by the asset.
                if (urlEtag == null) {
                    // no stored ETag: fall back to the bundled asset
                    if (copyAsset(destination, file)) return SAVED
                }
            }
        }
        return FAILED
    }

    /**
     * Extracts every file entry into filesDir, keeping entry paths and creating parent folders.
     * Returns true only if the whole archive is read without an exception.
     */
    private fun unzip(destination: File): Boolean {
        try {
            ZipInputStream(FileInputStream(destination)).use { `is` ->
                val buffer = ByteArray(1024)
                while (true) {
                    val ze = `is`.nextEntry ?: break
                    // Folders are created from each file's parent instead.
                    if (ze.isDirectory) continue

                    val f = File(filesDir, ze.name)

                    // skip entries resolving outside filesDir (zip slip)
                    val canonicalPath: String = f.canonicalPath
                    val destinationPath: String = filesDir.canonicalPath
                    // The appended separator stops a sibling sharing the prefix from passing, e.g.
                    // filesDir "/data/files" and an entry resolving to "/data/files2/x".
                    if (!canonicalPath.startsWith(destinationPath + File.separator)) {
                        continue
                    }

                    f.parentFile?.mkdirs()
                    FileOutputStream(f).use { fos ->
                        var read: Int
                        while ((`is`.read(buffer).also { read = it }) != -1) fos.write(
                            buffer,
                            0,
                            read
                        )
                    }
                    `is`.closeEntry()
                }
            }
            return true
        } catch (e: Exception) {
            c_2.o("ResourceDownloadService.downloadResource.unzip", e)
        } finally {
            // the zip is deleted whether unpacking succeeded or not
            destination.delete()
        }
        return false
    }

    override fun onHandleIntent(intent: Intent?) {
        // Intents without EXTRA_RES are ignored.
        val res = intent?.getStringExtra("com.soltetix.messenger.EXTRA_RES") ?: return

        var success = false
        val app = c_2.e(this)
        val b = NotificationBuilder(this, "persistent")
        b.setSmallIcon(R.drawable.diamond_reversed)
        // Any name not listed, such as "animated.zip", gets the emoji title.
        b.setContentTitle(getString(when(res) {
            "ringtones.zip" -> R.string.action_download_ringtone
            "avatars.{packageName}.zip" -> R.string.pref_download_avatars_summary
            "stickersets.{packageName}.zip" -> R.string.action_download_stickers
            else -> R.string.action_download_emoji
        }))
        b.setContentText(getString(R.string.message_wait_while_progress_bar_loads))
        b.setProgress(0, 0, true)
        b.setPriority(NotificationCompat.PRIORITY_LOW)

        try {
            // Foreground must start before the long download; if it throws IllegalStateException,
            // the failure is logged and this intent is dropped without any progress broadcast.
            ErrorLogger.startForegroundCompat(
                this,
                3,
                b.build(),
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) 2048 else 0
            )
        } catch (e: IllegalStateException) {
            Firebase.crashlytics.log("Failed to start ResourceDownloadService.startForeground: $e")
            return
        }

        // wait for up to 10 seconds for app to init
        val now: Long = System.currentTimeMillis()
        // Polls every 500 ms. If loading still runs after 10 s, the download is skipped and the
        // final broadcast reports -1.
        while (app.loadingInBackground && (System.currentTimeMillis() - now) < 10_000L) {
            Thread.sleep(500L)
        }
        currentResource = res
        // Removes one occurrence, matching the single add made in onStartCommand.
        pendingResources.remove(res)
        LocalBroadcastManager.getInstance(this).sendBroadcast(Intent("com.soltetix.messenger.ResourceDownloadService.ACTION_DOWNLOAD_PROGRESS")
            .putExtra("com.soltetix.messenger.EXTRA_RES", res)
            .putExtra("com.soltetix.messenger.EXTRA_PROGRESS", 0))
        if (!app.loadingInBackground) {
            // download
            val fileName = ChannelSetup.replacePackageName(this, res)
            if (app.isNetworkConnected()) {
                val destination = File(filesDir, fileName)
                val urlEtag = app.prefs.prefs.getString("resourceEtag_" + destination.name, null)

                val urlStr = getString(R.string.res_endpoint) + fileName
                c_2.n("ResourceDownloadService.downloadResource", "Downloading $fileName")
                c_2.q(this, AnalyticsEvent.ResDownloading, "file", fileName)

                val r = HttpRequest(urlStr)
                when (fetch(r, destination, fileName, urlEtag, b, res)) {
                    UP_TO_DATE -> success = true
                    SAVED -> {
                        // Only zips that exist after saving are unpacked; unzip deletes the
                        // archive afterwards either way.
                        if (destination.exists() && fileName.endsWith(".zip")) {
                            c_2.n("ResourceDownloadService.downloadResource", "Unzipping $fileName")
                            success = unzip(destination)
                        } else {
                            success = true
                        }
                    }
                    else -> {}
                }

            } else {
                c_2.n("ResourceDownloadService.downloadResource", "Skipping $fileName as device is offline")
            }
        }
        // Cleared whether or not the fetch succeeded.
        currentResource = null
        if (success) {
            when(res) {
                "stickersets.{packageName}.zip" -> {
                    try {
                        // The sticker archive must hold a .json with the same base name. Gson
                        // parsing makes invalid JSON throw before it replaces the stored json, and
                        // any exception leaves the old data in place.
                        val newFileName = ChannelSetup.replacePackageName(this, res).replace(
                            ".zip",
                            ".json"
                        )
                        val stickerManager = app.stickerManager
                        val json = FileUtils.readFile(File(filesDir, newFileName))

                        // ensure json is valid
                        Gson().fromJson<Any?>(
                            json,
                            GsonTypeToken().type
                        )

                        stickerManager.prefs
                            .edit()
                            .putString("json", json)
                            .apply()
                        stickerManager.reload()
                    } catch (ignored: Exception) {
                    }
                }
                "animated.zip" -> {
                    // Message 1 is sent only if the emoji helper has a handler.
                    val h = app.emojiHelper.handler
                    if (h != null) h.sendMessage(h.obtainMessage(1))
                }
                "emojione_android.ttf" -> app.emojiHelper.load()
                "avatars.{packageName}.zip" -> {
                    app.prefs.setNewAvatarsDownloaded(true)
                }
            }
        }
        // Reports 100 on success and -1 otherwise, including offline, skipped and failed
        // downloads.
        LocalBroadcastManager.getInstance(this).sendBroadcast(Intent("com.soltetix.messenger.ResourceDownloadService.ACTION_DOWNLOAD_PROGRESS")
            .putExtra("com.soltetix.messenger.EXTRA_RES", res)
            .putExtra("com.soltetix.messenger.EXTRA_PROGRESS", if (success) 100 else -1))
        // Leaves the foreground state and removes its notification.
        stopForeground(true)
    }

    /**
     * Runs on the main thread as each intent arrives, before the worker thread handles it, so
     * pendingResources lists queued work. Intents without EXTRA_RES are not passed to super and so
     * never reach onHandleIntent.
     */
    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        val res = intent?.getStringExtra("com.soltetix.messenger.EXTRA_RES") ?: return START_REDELIVER_INTENT
        pendingResources.add(res)
        return super.onStartCommand(intent, flags, startId)
    }
}
