/*
 * Bundles many unrelated small jobs into one callable object. The constructor stores a numeric
 * kind and two untyped arguments, and invoke() casts those arguments to the types that kind
 * expects before doing the job. Nothing is shared between kinds beyond the two stored arguments,
 * so each kind must be paired with arguments of exactly the right runtime types, or the casts
 * throw ClassCastException. The jobs include storing outgoing messages and media through content
 * resolvers, downloading files, validating purchases over HTTP, showing reward dialogs and
 * refreshing lists. Two secondary constructors fix the kind for the dialog case and the
 * purchase-validation case.
 */
package app.action

import android.app.Activity
import android.content.ContentUris
import android.content.ContentValues
import android.content.Context
import android.graphics.Bitmap
import android.location.Geocoder
import android.media.MediaPlayer
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import android.view.View
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.FileProvider
import androidx.recyclerview.widget.RecyclerView
import com.android.billingclient.api.Purchase
import com.google.android.gms.maps.model.LatLng
import com.google.gson.Gson
import com.soltetix.messenger.App
import com.soltetix.messenger.R
import com.soltetix.messenger.zalvinia.ZalviNiaChatActivity
import com.soltetix.messenger.zalvinia.Msg
import com.soltetix.messenger.chat.ChatActivity
import com.soltetix.messenger.chat.LocationActivity
import com.soltetix.messenger.chat.MmsDetailActivity
import com.soltetix.messenger.chat.WallpaperPreviewActivity
import com.soltetix.messenger.db.Provider
import com.soltetix.messenger.games.Games
import com.soltetix.messenger.games.GamesActivity
import com.soltetix.messenger.main.ProfileActivity
import com.soltetix.messenger.premium.PremiumActivity
import com.soltetix.messenger.sticker.StickerSet
import zalvinia.WifiDirectManager
import zalvinia.WifiDirectState
import app.common.Globals
import app.util.StreamUtils
import app.constraints.Listener
import app.constraints.ListenerOwner
import app.util.MmsDetailBinding
import app.datastore.DataStoreName
import app.db.Media2
import app.db.Message2
import ads.AlertDialogBuilder
import ads.CancelDialogClickListener
import app.chat.ui.FavouritesRecyclerAdapter
import app.helpers.AppUtils
import app.messaging.ConfirmDialog
import app.net.HttpRequest
import app.notify.PermissionAction
import app.preview.StickerSet2ChatBinding
import app.stickers.PrefsHolder
import app.stickers.StickerLevel
import app.stickers.StickerLevelListener
import app.stickers.StickerListener
import app.stickers.StickerSetHolder
import app.net.PremiumSaleBinding
import stickers.StickerManager
import app.achievements.recordShown
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStreamReader
import java.util.Date
import kotlin.jvm.internal.Ref

/**
 * The kind selects the branch in invoke(), and payload and extra get their meaning only from that
 * branch. Any kind other than 0 to 19 falls into the sticker-file cleanup branch at the end.
 */
class ActionTask(val kind: Int, val payload: Any?, val extra: Any?) : Function0<Any?> {
    /**
     * Builds kind 0, where payload is the dialog and extra is the callback that later receives
     * false.
     */
    constructor(alertDialog: ConfirmDialog, callback: (Boolean) -> Unit) : this(0, alertDialog, callback)
    /**
     * Builds kind 19 with the argument order swapped, so the list becomes payload and the context
     * becomes extra.
     */
    constructor(context: Context, validator: List<*>) : this(19, validator, context)

    /**
     * Runs the action selected by [kind] on [payload] and [extra].
     */
    override fun invoke(): Any? {
        // The when is used as an expression, so each branch's last expression is the returned
        // value. That value is Unit for most kinds, and a File, Uri, address list, Boolean or
        // validation response for the others.
        return when (this.kind) {
            0 -> {
                // The dialog's context must be the App instance. The branch closes App.telegram,
                // stores "telegramOn" as false, and then reports false to the callback.
                val alertDialog = payload as ConfirmDialog
                (alertDialog.context as App).telegram.close()
                com.google.android.gms.internal.ads.b_2.n((alertDialog.context as App).prefs.prefs, "telegramOn", false)
                val callback = extra as (Boolean) -> Unit
                callback.invoke(false)
            }
            1 -> {
                val listenerhandler = (payload as ListenerOwner).holder
                val l = extra as Listener
                // The removal and the emptiness check run under the holder's lock, so no other
                // thread using that lock can add a listener in between. stopListening runs only
                // when this call actually removed the last listener, so removing an unknown
                // listener does nothing.
                synchronized(listenerhandler.lock) {
                    if (listenerhandler.listeners.remove(l) && listenerhandler.listeners.isEmpty()) {
                        listenerhandler.stopListening()
                    }
                }
            }
            2 -> {
                val context = payload as Context
                val name = extra as DataStoreName
                // Only builds a path and neither creates nor reads the file. For a name of X, the
                // result is filesDir/datastore/X.preferences_pb.
                File(context.applicationContext.filesDir, "datastore/" + name.name + ".preferences_pb")
            }
            3 -> {
                val application = payload as String
                com.bumptech.glide.c_2.n("ZalviNiaChatActivity.sentTextMessage", "ZALVINIA Sending " + application)
                // Stores the text as a new row under the current thread with status 32 and
                // transport type 3, then tries to send it over the current session. Only a
                // successful send rewrites the status.
                val cv = ContentValues(10)
                cv.put("type", 2)
                cv.put("status", 32)
                val chatActivity = extra as ZalviNiaChatActivity
                cv.put("address", chatActivity.searchQuery)
                cv.put("body", application)
                cv.put("transport_type", 3)
                // The insert target is the thread URI with currentThreadId appended. A null result
                // means nothing was saved, and then no send is attempted.
                val uri = chatActivity.contentResolver.insert(ContentUris.withAppendedId(Provider.threadUri, chatActivity.currentThreadId), cv)
                var saved = false
                if (uri != null) {
                    saved = true
                    com.bumptech.glide.c_2.n("ZalviNiaChatActivity.sentTextMessage", "ZALVINIA Msg saved as $uri")
                    val sessionManager = chatActivity.app.zalviNia
                    var sent = false
                    val session = sessionManager.session
                    // With no session, sent stays false and the row keeps status 32.
                    if (session != null) {
                        val msg = Msg("getthis")
                        msg.message = application
                        sent = session.sendMessage(msg)
                    }
                    if (sent) {
                        // The values are cleared so that the update writes only the status column
                        // instead of every column inserted above.
                        cv.clear()
                        cv.put("status", 2048)
                        chatActivity.contentResolver.update(uri, cv, null, null)
                        com.bumptech.glide.c_2.n("ZalviNiaChatActivity.sentTextMessage", "ZALVINIA Msg $uri sent")
                    }
                }
                // Returns the row's URI even when sending failed, and returns null only when the
                // insert failed.
                if (saved) {
                    uri
                } else {
                    null
                }
            }
            4 -> {
                val werv = payload as WifiDirectManager
                val state = extra as WifiDirectState
                // Restarts discovery only if the manager is still in the state captured when this
                // task was built. If the state has moved on in the meantime, the task does
                // nothing.
                if (werv.state === state) {
                    werv.changeState(WifiDirectState.DISCOVER)
                    werv.registerServiceListeners()
                }
                Unit
            }
            5 -> {
                val v = payload as View
                val chatActivity = extra as ChatActivity
                // Forwards the click on v to the activity's callbacks.
                Globals.dispatchClick(chatActivity.callbacks, v)
                Unit
            }
            6 -> {
                val activity = payload as LocationActivity
                val geocoder = Geocoder(activity)
                val latLng = extra as LatLng
                // Geocoder.getFromLocation is synchronous and may do network I/O, so this kind
                // belongs off the main thread. It asks for at most one address and returns that
                // list.
                geocoder.getFromLocation(latLng.latitude, latLng.longitude, 1)
            }
            7 -> {
                val view = payload as View
                val context = view.context
                val mediaMessage = extra as Media2
                val mimeType = mediaMessage.mimeType
                val contentUri: Uri
                // Picks the collection from the MIME prefix: image/ and video/ go to their media
                // tables, and anything else goes to Downloads on Q and later. Before Q, it uses a
                // FileProvider URI for the public Downloads directory.
                if (mimeType.startsWith("image/")) {
                    contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI
                } else if (mimeType.startsWith("video/")) {
                    contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI
                } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    contentUri = MediaStore.Downloads.EXTERNAL_CONTENT_URI
                } else {
                    val dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)
                    contentUri = FileProvider.getUriForFile(context, context.packageName + ".fileprovider", dir)
                }
                // The display name is the current time formatted with App.TIMESTAMP_FORMAT, and no
                // extension is added here.
                val fileName = App.TIMESTAMP_FORMAT.format(Date())
                val resolver = context.contentResolver
                val cv = ContentValues()
                cv.put(MediaStore.MediaColumns.DISPLAY_NAME, fileName)
                cv.put(MediaStore.MediaColumns.MIME_TYPE, mimeType)
                // RELATIVE_PATH exists only from Q on. It places images under Pictures, videos
                // under Movies and everything else under Downloads, matching the collection chosen
                // above.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    cv.put(MediaStore.MediaColumns.RELATIVE_PATH, if (mimeType.startsWith("image/")) {
                        Environment.DIRECTORY_PICTURES
                    } else if (mimeType.startsWith("video/")) {
                        Environment.DIRECTORY_MOVIES
                    } else {
                        Environment.DIRECTORY_DOWNLOADS
                    })
                }
                // A null insert result skips the write and returns null. A null output stream also
                // skips the write, but the URI is still returned.
                val saveUri = resolver.insert(contentUri, cv)
                if (saveUri != null) {
                    context.contentResolver.openOutputStream(saveUri)?.use { os ->
                        os.write(mediaMessage.data)
                        os.flush()
                    }
                }
                saveUri
            }
            8 -> {
                val adapter = payload as FavouritesRecyclerAdapter
                val message = extra as Message2
                // Hands the long-pressed message to the adapter so it becomes part of the
                // selection.
                adapter.startSelection(message)
                Unit
            }
            9 -> {
                val message = payload as Message2
                val activity = extra as MmsDetailActivity
                message.loadParts(activity, false)
                Unit
            }
            10 -> {
                val activity = payload as MmsDetailActivity
                val binding: MmsDetailBinding = activity.binding
                // Shows the media item in the detail screen's image view through
                // StreamUtils.showMedia.
                StreamUtils.showMedia(binding.image, extra as Media2)
                Unit
            }
            11 -> {
                val wallpaper = payload as String
                val preview = extra as WallpaperPreviewActivity
                // The URL is the base string resource followed by wallpapers/ and the name. For a
                // base ending in a slash and a name of x.jpg, the result is base plus
                // wallpapers/x.jpg.
                val url = String.format("%swallpapers/%s", Globals.appContext.getString(2131951905), wallpaper)
                val request = HttpRequest(url)
                request.execute()
                // Integer division keeps only the status class, so any code from 200 to 299 gives
                // 2 and the body is saved. Any other code leaves the wallpaper file untouched.
                if (request.responseCode / 100 == 2) {
                    request.saveTo(preview.getWallpaperFile(wallpaper))
                }
                Unit
            }
            12 -> {
                val activity = payload as Activity
                val holder = extra as StickerSetHolder
                val dialog = com.bumptech.glide.c_2.c(activity, holder)
                // A non-null result from the call above is configured with a sound, a title, and a
                // sticker button. A null result falls through to AppUtils.installProfileOn.
                if (dialog != null) {
                    PrefsHolder.enabled = true
                    if (com.bumptech.glide.c_2.e(activity).prefs.inappSounds) {
                        MediaPlayer.create(activity, 2131886093).start()
                    }
                    com.bumptech.glide.c_2.e(activity).gamification.third.recordShown()
                    val sky = dialog.view
                    // The close button is made visible and cancels the dialog. Closing the dialog
                    // in any way runs PermissionAction with code 1.
                    val close: ImageButton = sky.findViewById(R.id.dialog_close)
                    close.visibility = View.VISIBLE
                    close.setOnClickListener(CancelDialogClickListener(dialog, 1))
                    // The title joins two string resources with a newline, and the message text is
                    // emptied, so only the title carries text.
                    var title = activity.getString(2131952025) + "\n"
                    title += activity.getString(2131952024)
                    sky.findViewById<TextView>(R.id.dialog_title).text = title
                    sky.findViewById<TextView>(R.id.dialog_message).text = ""
                    dialog.setButtonText(activity.getString(2131952027))
                    dialog.setOnButtonClick(StickerListener(activity, holder))
                    dialog.setOnDismissListener(PermissionAction(activity, 1))
                } else {
                    AppUtils.installProfileOn(activity)
                }
                Unit
            }
            13 -> {
                PrefsHolder.enabled = true
                val activity = payload as Activity
                if (com.bumptech.glide.c_2.e(activity).prefs.inappSounds) {
                    MediaPlayer.create(activity, 2131886093).start()
                }
                com.bumptech.glide.c_2.e(activity).gamification.third.recordShown()
                // The level picture is found by offset from g10n_level_big1: its id plus the
                // ordinal minus 1. Ordinal 1 maps to g10n_level_big1 itself, and ordinal 2 maps to
                // the next id, so the level drawables need consecutive ids.
                val identifier = activity.resources.getIdentifier("g10n_level_big1", "drawable", activity.packageName)
                val level = extra as StickerLevel
                val picture = level.ordinal + identifier - 1
                val title = activity.getString(2131952095)
                var message = activity.getString(2131952096)
                // The level's text is also chosen by offset, as the base string id plus the
                // ordinal. The level strings therefore need consecutive ids in ordinal order.
                message += "\n" + activity.getString(level.ordinal + 2131952089)
                val dialog = AlertDialogBuilder(activity, picture, title, message)
                dialog.playConfetti()
                dialog.setSubtitle(null)
                dialog.addButton(activity.getString(2131952027), 2131231217, StickerLevelListener(activity, level))
                dialog.addCloseButton()
                // Dismissal runs PermissionAction with code 2, where kind 12 uses code 1.
                dialog.show(onDismiss = PermissionAction(activity, 2))
                Unit
            }
            14 -> {
                val inProgress = payload as Ref.BooleanRef
                // The flag is a Ref.BooleanRef, so whoever created this task and this task share
                // one mutable value. onDialogClosed runs only while that value is true.
                if (inProgress.element) {
                    val activity = extra as Activity
                    AppUtils.onDialogClosed(activity)
                }
                Unit
            }
            15 -> {
                val data = payload as ArrayList<Any?>
                // Clears and refills the list in place, so an adapter that holds this same list
                // shows the new items after notifyDataSetChanged.
                data.clear()
                val activity = extra as GamesActivity
                val all = activity.app.games.orEmpty()
                // Matches the category whose name equals the EXTRA_CATEGORY extra. If there is no
                // match, or no games are loaded (orEmpty), the list ends up empty.
                val cat = all.firstOrNull { it.name == activity.intent.getStringExtra("com.soltetix.messenger.GamesActivity.EXTRA_CATEGORY") }
                val list = cat?.games ?: ArrayList<Games.Game>()
                data.addAll(list)
                val game = data.firstOrNull() as? Games.Game
                // The title is the first game's localized category name. For an empty list it
                // falls back to the raw extra, which may itself be null.
                activity.title = game?.localCategoryName ?: activity.intent.getStringExtra("com.soltetix.messenger.GamesActivity.EXTRA_CATEGORY")
                (activity.binding.list as RecyclerView).adapter?.notifyDataSetChanged()
                Unit
            }
            16 -> {
                val holder = payload as StickerSet2ChatBinding
                // The !! throws NullPointerException if the holder has no binding when this runs.
                val binding = holder.binding!!
                StreamUtils.showMedia(binding.c as ImageView, extra as Media2)
                Unit
            }
            17 -> {
                val message = extra as Message2
                // Same click forwarding as kind 5, but to the message's own callbacks.
                Globals.dispatchClick(message.callbacks, payload as View)
                Unit
            }
            18 -> {
                val profileActivity = payload as ProfileActivity
                // The dimension is read in pixels, truncated to Int, and used as both width and
                // height of the loaded image.
                val size = profileActivity.resources.getDimension(2131165266).toInt()
                val request = com.bumptech.glide.b_2.b(profileActivity).d(profileActivity).b().F(extra as Uri)
                        .a(P1.g_2().r(true).e(A1.n_2.b)
                                .j(size, size)
                                .t(H1.q_2.c, H1.j_2())
                        ).H().get() as Bitmap
                // Writes filesDir/profile.png, replacing any earlier file. PNG is lossless, so the
                // quality of 100 has no effect. use closes the stream even if compress throws, and
                // the branch returns compress's Boolean.
                val out = FileOutputStream(File(profileActivity.filesDir, "profile.png"))
                out.use {
                    request.compress(Bitmap.CompressFormat.PNG, 100, it)
                }
            }
            19 -> {
                val postData = payload as List<*>
                val context = extra as Context
                // The checks below treat an expires of 0 as meaning that no purchase has validated
                // yet.
                var validation = PremiumActivity.Companion.PurchaseValidatorResponse("", "")
                for (item in postData) {
                    // Items that are not Purchase objects, or that lack a first sku or a non-null
                    // now value, are skipped without touching the result.
                    val buy = item as? Purchase ?: continue
                    val sku = buy.a().firstOrNull() as String? ?: continue
                    val now = buy.b() ?: continue
                    try {
                        com.bumptech.glide.c_2.r(context, String.format("IAB Validating %s", sku))
                        // Each purchase is posted separately, with checkReceipt, the package name,
                        // sku and now, to the URL held in a string resource. The JSON reply is
                        // parsed into a PurchaseValidatorResponse.
                        val pvr = HttpRequest(Globals.appContext.getString(2131951903))
                        val post = pvr.params
                        post.put("checkReceipt", "")
                        post.put("app", context.packageName)
                        post.put("sku", sku)
                        post.put("token", now)
                        pvr.execute()
                        val stream = pvr.openStream()
                        // The stream is closed in finally whether parsing succeeds or throws. An
                        // error while closing is swallowed, so it cannot replace the parse result
                        // or the parse error.
                        val response = try {
                            Gson().fromJson(InputStreamReader(stream), PremiumActivity.Companion.PurchaseValidatorResponse::class.java)
                        } finally {
                            try {
                                stream?.close()
                            } catch (ignored: IOException) {
                                // errors while closing are ignored
                            }
                        }
                        // Keeps the response with the latest expiry. With valid purchases expiring
                        // at 100 and 200, the one at 200 wins in either order.
                        if (response.expires != 0L) {
                            com.bumptech.glide.c_2.r(context, String.format("IAB %s expires %s", sku, Date(response.expires)))
                            if (response.expires > validation.expires) {
                                validation = response
                            }
                        } else if (validation.expires == 0L) {
                            validation.error = (validation.error + "\npurchase_not_valid").trim()
                            validation.msg = (validation.msg + '\n' + String.format("Purchase %s/%s is not valid", sku, now)).trim()
                            com.bumptech.glide.c_2.r(context, String.format("IAB %s failed %s", sku, response))
                        }
                    } catch (ex: Exception) {
                        // An exception for one purchase is recorded the same way, and the loop
                        // continues with the next purchase.
                        if (validation.expires == 0L) {
                            validation.error = (validation.error + '\n' + ex.javaClass.simpleName).trim()
                            validation.msg = (validation.msg + '\n' + String.format("Purchase verification of %s/%s failed: %s", sku, now, ex.message)).trim()
                        }
                        com.bumptech.glide.c_2.r(context, String.format("IAB %s failed %s", sku, ex))
                    }
                }
                // Returns the best valid response, or the accumulated errors if no purchase
                // validated.
                validation
            }
            else -> {
                val preset = payload as StickerSet
                // Deletes the medium and large files of every sticker in the set from filesDir,
                // where delete returns false for files already gone. The manager's owner must be
                // the App. For an empty set, extra is never cast.
                for (i in 0 until preset.stickers.size) {
                    val app = (extra as StickerManager).owner as App
                    File(app.filesDir, preset.getMediumFileName(i)).delete()
                    File(app.filesDir, preset.getLargeFileName(i)).delete()
                }
                Unit
            }
        }
    }
}
