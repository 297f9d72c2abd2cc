/*
 * Base chat screen that turns user picks (gallery videos, camera photos, contacts, map locations
 * and GIFs) into outgoing messages through two abstract send methods that subclasses implement.
 * Pickers start with request codes 1 to 4, and their results return through onActivityResult. That
 * method sends a location as text, or passes a URI, vCard or Media2 to sendMultimedia, which sends
 * raw bytes or hands still images to Glide for downscaling first. The camera output URI is saved
 * and restored across recreation so that a capture can still be sent afterwards. A broadcast
 * receiver is active only between onResume and onPause, and a single MediaPlayer is reused for
 * in-app sounds and released in onDestroy.
 */
package app.chat.ui

import config.AppConfig as ContextUtils
import android.webkit.MimeTypeMap
import app.db.Media2
import app.net.HttpRequest
import app.util.StreamUtils
import app.helpers.AppUtils
import android.Manifest
import android.app.Activity
import android.content.ContentResolver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.ActivityInfo
import android.content.pm.PackageManager
import android.media.MediaPlayer
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.provider.ContactsContract
import android.provider.MediaStore
import android.view.View
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import app.action.EventReceiver
import app.emoji.EmojiFragment
import app.notify.KeyboardActivity
import app.tasks.DispatchRunnable
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy
import com.bumptech.glide.request.RequestOptions
import com.giphy.sdk.core.models.Media
import com.giphy.sdk.ui.GPHContentType
import com.giphy.sdk.ui.GPHSettings
import com.giphy.sdk.ui.Giphy
import com.giphy.sdk.ui.drawables.ImageFormat
import com.giphy.sdk.ui.themes.GPHTheme
import com.giphy.sdk.ui.views.GiphyDialogFragment
import com.soltetix.messenger.R
import com.soltetix.messenger.chat.ChatInputFragment
import com.soltetix.messenger.chat.ChatMessagesFragment
import ezvcard.Ezvcard
import ezvcard.VCard
import ezvcard.VCardVersion
import ezvcard.parameter.EmailType
import ezvcard.parameter.TelephoneType
import java.io.File
import java.util.UUID
import java.util.concurrent.Executors
import evberen.StickerPickerFragment as ChatFragment

abstract class ChatBaseActivity : KeyboardActivity(), ChatCallbacks, GiphyDialogFragment.GifSelectionListener {

    /**
     * Where the camera writes its photo. launchCamera sets it, onSaveInstanceState and onCreate
     * persist it, and onActivityResult clears it only after a successful capture.
     */
    @JvmField
    var cameraUri: Uri? = null

    /**
     * Null until the first sound plays. playRawResource reuses it after that, and onDestroy
     * releases it.
     */
    @JvmField
    var mediaPlayer: MediaPlayer? = null

    @JvmField
    var searchQuery = ""

    @JvmField
    var currentThreadId: Long = 0

    /**
     * Used here only for location results, which always pass a null action.
     */
    abstract fun sendTextMessage(text: String, action: Action?)

    /**
     * fileName is the contact's formatted name for vCards; media sent from this class always
     * passes null.
     */
    abstract fun sendMessage(fileName: String?, mimeType: String, content: ByteArray)

    /**
     * Maps a keyboard panel position to its fragment: 2 is emoji, 3 is ChatFragment, 4 is the
     * attachment menu and 5 is voice recording. Any other position yields null.
     */
    override fun createFragment(position: Int): Fragment? {
        return when (position) {
            3 -> ChatFragment()
            4 -> AttachmentMenuFragment()
            5 -> VoiceRecordFragment()
            2 -> {
                val action = intent.getStringExtra("com.soltetix.messenger.chat.EXTRA_DEEPLINK_ACTION")
                EmojiFragment().apply {
                    // True only when the deep-link action extra equals "animatedEmoji". A missing
                    // extra gives false, so the emoji panel opens normally.
                    arguments = bundleOf("showAnimated" to (action == "animatedEmoji"))
                }
            }
            else -> null
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Restores a pending camera URI so that the result for request code 2 can still locate the
        // photo after the activity is recreated.
        this.cameraUri =
            savedInstanceState?.getParcelable("ChatBaseActivity.KEY_CAMERA_URI")
        // Giphy is configured on every create, so the SDK is ready before showGiphyDialog can open
        // its dialog.
        Giphy.configure(
            this,
            ContextUtils.appContext.getString(R.string.giphy_key)
        )
    }

    override fun onPause() {
        // Paired with the registration in onResume, so the receiver is registered exactly while
        // the activity is in the foreground and each unregister has a matching register.
        unregisterReceiver(notifyReceiver)
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        // RECEIVER_NOT_EXPORTED means broadcasts from other apps cannot reach this receiver.
        registerReceiver(
            notifyReceiver,
            IntentFilter("com.soltetix.messenger.ACTION_NOTIFY_MESSAGE"),
            Context.RECEIVER_NOT_EXPORTED
        )
    }

    override fun onDestroy() {
        super.onDestroy()
        // Nulling the field after release makes playRawResource create a fresh player instead of
        // touching a released one.
        mediaPlayer?.run {
            release()
            mediaPlayer = null
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Uses the same key that onCreate reads back.
        outState.putParcelable("ChatBaseActivity.KEY_CAMERA_URI", cameraUri)
    }

    fun getChatInputFragment(): ChatInputFragment? {
        val fragment = supportFragmentManager.findFragmentById(R.id.chat_input_dialog)
        // Yields null when no fragment is attached under that id or it is a different type, so
        // callers must handle null.
        return fragment as? ChatInputFragment
    }

    fun getChatMessagesFragment(): ChatMessagesFragment? {
        val fragment = supportFragmentManager.findFragmentById(2131362240)
        return fragment as? ChatMessagesFragment
    }

    /**
     * Reflects the open panel on the input bar. The voice button turns 45 degrees while the
     * attachment menu (4) is open, and the voice-notes row appears only for the voice panel (5).
     */
    override fun applyKeyboardState(position: Int) {
        getChatInputFragment()?.run {
            binding?.run {
                buttonVoice.rotation = if (position == 4) 45f else 0f
                layoutVoiceNotes.visibility = if (position == 5) View.VISIBLE else View.GONE
                if (position == 5) {
                    val fragment = (activity as? KeyboardActivity)?.getFragment(
                        position
                    ) as? VoiceRecordFragment
                    if (fragment != null) {
                        // Label choice: recording in progress shows recording; stopped with a take
                        // shows paused; no take at all shows recording_is_paused.
                        textViewPlay.text = getString(
                            if (fragment.isRecording()) R.string.recording else if (fragment.hasRecording()) R.string.paused else R.string.recording_is_paused
                        )
                        imageViewStop.visibility = if (fragment.hasRecording()) View.VISIBLE else View.GONE
                        // INVISIBLE rather than GONE keeps the cancel button's space, so the row
                        // does not shift when recording starts or stops.
                        imageViewCancel.visibility =
                            if (fragment.isRecording()) View.VISIBLE else View.INVISIBLE
                    }

                }
                // Runs for every position, after the visibility changes above.
                updateIconTints()
            }
        }
    }

    /**
     * Request code 1 routes the picked video to the first branch of onActivityResult.
     */
    open fun launchVideoPicker() {
        startActivityWithAd(
            Intent(Intent.ACTION_PICK).setType("video/*"),
            1
        )
    }

    fun showGiphyDialog() {
        val settings = GPHSettings()
        // nightMode 0 gives Dark, 1 gives Light, and any other value gives Automatic.
        settings.theme = when (app.prefs.nightMode) {
            0 -> GPHTheme.Dark
            1 -> GPHTheme.Light
            else -> GPHTheme.Automatic
        }
        // Only GIF content is offered, and the user's pick comes back through onGifSelected.
        settings.mediaTypeConfig = arrayOf(GPHContentType.gif)
        settings.imageFormat = ImageFormat.GIF
        GiphyDialogFragment.newInstance(settings).show(supportFragmentManager, "giphy_dialog")
    }

    fun launchCamera() {
        // Photos are stored under the app's private files directory, which is created on first
        // use.
        val imagesFolder = File(filesDir, "images")
        if (!imagesFolder.exists()) {
            imagesFolder.mkdirs()
        }
        val extension = ".jpg"
        // A random UUID name means each capture gets a new file and never overwrites an earlier
        // photo.
        val imageFile = File(imagesFolder, UUID.randomUUID().toString() + extension)
        // FileProvider rejects authorities that do not match a declared provider, so the authority
        // string must match the provider declaration. The URI is stored before launch so the
        // result handler knows where the photo was written.
        cameraUri = FileProvider.getUriForFile(
            this,
            "com.messenger.secure.sms.fileprovider",
            imageFile
        )
        startActivityWithAd(
            Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                .putExtra(
                    MediaStore.EXTRA_SCREEN_ORIENTATION,
                    ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                )
                .putExtra(MediaStore.EXTRA_OUTPUT, cameraUri), 2
        )
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Code 1 is a picked video, 2 is a camera capture, 3 is a picked contact and 4 is a
        // location with latitude and longitude extras. Any other code goes to super.
        when (requestCode) {
            1 -> {
                if (resultCode == Activity.RESULT_OK && data?.data != null) {
                    sendMultimedia(data.data!!)
                }
            }
            2 -> {
                // The result intent is not read because, with EXTRA_OUTPUT, the photo is written
                // to cameraUri. A cancelled capture leaves the URI set until the next launchCamera
                // replaces it.
                this.cameraUri?.run {
                    if (resultCode == Activity.RESULT_OK) {
                        sendMultimedia(this)
                        this@ChatBaseActivity.cameraUri = null
                    }
                }
            }
            3 -> {
                if (resultCode == Activity.RESULT_OK && data?.data != null) {
                    try {
                        // Reads the contact's id and display name, and uses only the first row.
                        contentResolver.query(
                            data.data!!,
                            arrayOf(ContactsContract.Contacts._ID, ContactsContract.Contacts.DISPLAY_NAME),
                            null,
                            null,
                            null
                        )?.use {
                            if (it.moveToFirst()) {
                                val vCard = VCard().apply {
                                    setFormattedName(
                                        it.getString(it.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME))
                                    )
                                }
                                // The id selects this contact's phone and email rows in the two
                                // queries below.
                                val contactId = it.getLong(it.getColumnIndex(ContactsContract.Contacts._ID))
                                contentResolver.query(
                                    ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                                    arrayOf(
                                        ContactsContract.CommonDataKinds.Phone.NUMBER,
                                        ContactsContract.CommonDataKinds.Phone.TYPE
                                    ),
                                    ContactsContract.CommonDataKinds.Phone.CONTACT_ID + "=?",
                                    arrayOf(contactId.toString()),
                                    null
                                )
                                    ?.use { phones ->
                                        while (phones.moveToNext()) {
                                            val phoneNumber = phones.getString(phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER))
                                            val phoneType = phones.getInt(phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.TYPE))
                                            vCard.addTelephoneNumber(
                                                phoneNumber,
                                                when (phoneType) {
                                                    // Home and work keep their type; every other type,
                                                    // such as mobile, becomes CELL.
                                                    ContactsContract.CommonDataKinds.Phone.TYPE_HOME -> TelephoneType.HOME
                                                    ContactsContract.CommonDataKinds.Phone.TYPE_WORK -> TelephoneType.WORK
                                                    else -> TelephoneType.CELL
                                                }
                                            )
                                        }
                                    }
                                contentResolver.query(
                                    ContactsContract.CommonDataKinds.Email.CONTENT_URI,
                                    arrayOf(
                                        ContactsContract.CommonDataKinds.Email.DATA,
                                        ContactsContract.CommonDataKinds.Email.TYPE
                                    ),
                                    ContactsContract.CommonDataKinds.Email.CONTACT_ID + "=?",
                                    arrayOf(contactId.toString()),
                                    null
                                )
                                    ?.use { emails ->
                                        while (emails.moveToNext()) {
                                            val emailAddress = emails.getString(emails.getColumnIndex(ContactsContract.CommonDataKinds.Email.DATA))
                                            val emailType = emails.getInt(emails.getColumnIndex(ContactsContract.CommonDataKinds.Email.TYPE))
                                            vCard.addEmail(
                                                emailAddress,
                                                when (emailType) {
                                                    // Home and work keep their type; every other type
                                                    // becomes INTERNET.
                                                    ContactsContract.CommonDataKinds.Email.TYPE_HOME -> EmailType.HOME
                                                    ContactsContract.CommonDataKinds.Email.TYPE_WORK -> EmailType.WORK
                                                    else -> EmailType.INTERNET
                                                }
                                            )
                                        }
                                    }
                                // Sent even when no phones or emails were found, in which case the
                                // vCard carries only the name.
                                sendMultimedia(vCard)
                            }
                        }
                    } catch (e: Exception) {
                        // Any failure in the queries or vCard building is logged, and the contact
                        // is not sent.
                        AppUtils.logException(
                            "ChatActivity.sendMmsContact",
                            e
                        )
                    }
                }
            }
            4 -> {
                if (resultCode == Activity.RESULT_OK && data != null) {
                    // Latitude and longitude are formatted into the location string resource. Each
                    // defaults to 0.0 if its extra is missing.
                    val text = getString(
                        R.string.location_message,
                        data.getDoubleExtra(
                            "com.soltetix.messenger.chat.EXTRA_LAT",
                            0.0
                        ), data.getDoubleExtra(
                            "com.soltetix.messenger.chat.EXTRA_LNG",
                            0.0
                        )
                    )
                    sendTextMessage(text, null)
                }
            }
            else -> super.onActivityResult(requestCode, resultCode, data)
        }
    }

    /**
     * Dispatches on the runtime type of data. VCard, Uri and Media2 each end in sendMessage,
     * either directly or through the image listener, and anything else is only logged.
     */
    open fun sendMultimedia(data: Any) {
        when (data) {
            is VCard -> {
                // Serialized as vCard 2.1 and sent as UTF-8 bytes, with the formatted name as the
                // file name.
                val fileContent = Ezvcard.write(data).version(VCardVersion.V2_1).go()
                sendMessage(
                    data.formattedName.value,
                    "text/x-vcard",
                    fileContent.toByteArray(Charsets.UTF_8)
                )
            }
            is Uri -> {
                // An android.resource URI is treated as PNG, and a content URI uses the resolver's
                // type. Any other URI is resolved by file extension: "/a/clip.mp4" gives
                // video/mp4, and an unknown extension "abc" gives "image/abc".
                var mimeType = when {
                    ContentResolver.SCHEME_ANDROID_RESOURCE == data.scheme -> "image/png"
                    ContentResolver.SCHEME_CONTENT == data.scheme -> contentResolver.getType(data) ?: "image/xyz"
                    else -> MimeTypeMap.getSingleton().getMimeTypeFromExtension(File(data.path!!).extension) ?: "image/" + File(data.path!!).extension
                }
                // Still images other than GIF, whose animation would be lost, are decoded by Glide
                // to fit inside 1024×1024 with no caching. For example, 4000×3000 becomes
                // 1024×768. BitmapCompressListener receives the bitmap and the MIME type, and the
                // return prevents the original bytes from also being sent.
                if (mimeType.startsWith("image/") && mimeType != "image/gif") {
                    Glide.with(this)
                        .asBitmap()
                        .load(data)
                        .apply(
                            RequestOptions()
                                .skipMemoryCache(true)
                                .diskCacheStrategy(DiskCacheStrategy.NONE)
                                .override(
                                    1024,
                                    1024
                                )
                                .set(
                                    DownsampleStrategy.OPTION,
                                    DownsampleStrategy.CENTER_INSIDE
                                )
                        )
                        .listener(
                            BitmapCompressListener(
                                mimeType,
                                this
                            )
                        )
                        .submit()
                    return
                }
                // Videos, GIFs and other types are read fully into memory and sent unchanged. If
                // the descriptor or stream is null, nothing is sent.
                contentResolver.openAssetFileDescriptor(data, "r")
                    ?.let { afd ->
                        afd.createInputStream()?.use {
                            sendMessage(
                                null,
                                mimeType,
                                StreamUtils.readBytes(it)
                            )
                        }
                    }
            }
            is Media2 -> {
                // Media2 already carries its MIME type and bytes.
                sendMessage(null, data.mimeType, data.data)
            }
            else -> {
                // Unknown types are logged and dropped.
                AppUtils.log(
                    "ChatBaseActivity.sendMultimediaMessage",
                    "Unsupported data type " + data::class.simpleName
                )
            }
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        // Request code 1 is the camera permission. Permission is re-checked directly instead of
        // reading grantResults, and the camera opens only if it is granted.
        if (requestCode == 1) {
            if (ContextCompat.checkSelfPermission(
                    this,
                    Manifest.permission.CAMERA
                ) == PackageManager.PERMISSION_GRANTED
            ) {
                launchCamera()
            }
        } else {
            super.onRequestPermissionsResult(
                requestCode,
                permissions,
                grantResults
            )
        }
    }

    fun playRawResource(resId: Int) {
        // Plays nothing when in-app sounds are turned off in preferences.
        if (app.prefs.inappSounds) {
            val player = mediaPlayer
            if (player == null) {
                // MediaPlayer.create returns a player that is already prepared. If it returns
                // null, the null-safe start below does nothing.
                mediaPlayer = MediaPlayer.create(this, resId)
            } else {
                // A used player must be reset before it accepts a new data source. prepare then
                // runs synchronously before start.
                player.reset()
                resources.openRawResourceFd(resId).use { afd ->
                    mediaPlayer?.setDataSource(
                        afd.fileDescriptor,
                        afd.startOffset,
                        afd.length
                    )
                    mediaPlayer?.prepare()
                }
            }
            mediaPlayer?.start()
        }
    }

    final override fun onDismissed(selectedContentType: GPHContentType) {
    }

    /**
     * Renditions are tried in order: small MP4, original GIF, fixed-height GIF, then downsampled
     * fixed-height GIF. A missing rendition or size counts as Int.MAX_VALUE and is skipped. For
     * example, a 600000-byte MP4 and a 400000-byte original pick the original GIF. If none is
     * under the limit, nothing is sent.
     */
    final override fun onGifSelected(media: Media, searchTerm: String?, selectedContentType: GPHContentType) {
        var url: String? = null
        var mime: String? = null
        // Take the first rendition that fits under the 500 KB size limit
        if ((media.images.downsizedSmall?.mp4Size ?: Int.MAX_VALUE)
            < 512000
        ) {
            url = media.images.downsizedSmall?.mp4Url
            mime = "video/mp4"
        } else {
            if ((media.images.original?.gifSize ?: Int.MAX_VALUE)
                < 512000
            ) {
                url = media.images.original?.gifUrl
                mime = "image/gif"
            } else {
                if ((media.images.fixedHeight?.gifSize ?: Int.MAX_VALUE)
                    < 512000
                ) {
                    url = media.images.fixedHeight?.gifUrl
                    mime = "image/gif"
                } else {
                    if ((media.images.fixedHeightDownsampled?.gifSize ?: Int.MAX_VALUE)
                        < 512000
                    ) {
                        url = media.images.fixedHeightDownsampled?.gifUrl
                        mime = "image/gif"
                    }
                }
            }
        }
        if (url != null && mime != null) {
            // Handler() binds to the calling thread's looper, which gives the callback a thread to
            // post back to.
            val handler = Handler()
            val request = HttpRequest(url)
            val callback = EmojiSpanCallback(
                mime,
                url,
                handler,
                this
            )
            // The shared executor is created on first use and reused by every later download.
            if (HttpRequest.executor == null) {
                HttpRequest.executor = Executors.newCachedThreadPool()
            }
            // The download runs on the pool, and the callback receives the chosen MIME type and
            // URL.
            HttpRequest.executor!!.execute(DispatchRunnable(15, request, callback))
        }
    }

    override fun onEmptyCallback() {
    }

    final override fun didSearchTerm(term: String) {
    }

    @JvmField
    val notifyReceiver: EventReceiver = EventReceiver(this, 11)

    companion object {
        const val DEFAULT_REQUEST = 0
    }
}
