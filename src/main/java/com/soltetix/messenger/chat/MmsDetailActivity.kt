/*
 * Shows the media of one MMS message full screen and names the sender in the toolbar. onCreate
 * binds the views, checks that both intent extras are present and starts two loaders: id 0 looks
 * up the number's contact name and id 1 reads the message row. When the message arrives,
 * onLoadFinished sets the title, works out hasCountdown and hands the message to background work.
 * hasCountdown links the countdown text, the self-reposting countdown and the save menu item,
 * which stays hidden while a countdown runs. Saving goes through a storage-permission request with
 * code 1, and onRequestPermissionsResult retries saveMedia when that request returns.
 */
package com.soltetix.messenger.chat

import android.content.ContentUris
import android.content.pm.PackageManager
import android.database.Cursor
import android.net.Uri
import android.os.Bundle
import android.provider.ContactsContract
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.VideoView
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Group
import androidx.loader.app.LoaderManager
import androidx.loader.content.CursorLoader
import androidx.loader.content.Loader
import com.bumptech.glide.c_2
import com.soltetix.messenger.App
import com.soltetix.messenger.R
import com.soltetix.messenger.db.Provider
import com.ortiz.touch.TouchImageView
import app.action.ActionTask
import app.action.ClickDispatcher
import app.notify.BaseActivity
import app.util.MmsDetailBinding
import app.dialog.ActionHandler
import app.db.Media2
import app.db.Message2
import ads.NumberFormatter
import app.text.StringUtils
import text.StringOps
import app.chat.ui.DeferredUiTask
import app.chat.ui.MmsDetailRunnable
import app.util.ErrorLogger
import app.util.IoUtils as ViewFinder

class MmsDetailActivity : BaseActivity(), LoaderManager.LoaderCallbacks<Cursor> {
    lateinit var binding: MmsDetailBinding
    lateinit var number: String
    /**
     * Stays null until something assigns it, and saveMedia does nothing while it is null.
     */
    @JvmField
    var saveAction: Media2? = null
    /**
     * Set on each message load and read by onPrepareOptionsMenu to hide the save item.
     */
    @JvmField
    var hasCountdown = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val view = layoutInflater.inflate(2131558446, null, false)
        // Bind the layout's views; the first missing one is reported by its id
        var missingId = 2131361879
        binding = run {
            val adLayout = ViewFinder.findChildViewById(missingId, view) as FrameLayout? ?: return@run null
            missingId = 2131362006
            val playButton = ViewFinder.findChildViewById(missingId, view) as ImageButton? ?: return@run null
            missingId = 2131362291
            val controls = ViewFinder.findChildViewById(missingId, view) as Group? ?: return@run null
            missingId = 2131362359
            val image = ViewFinder.findChildViewById(missingId, view) as TouchImageView? ?: return@run null
            missingId = 2131362586
            val progress = ViewFinder.findChildViewById(missingId, view) as ProgressBar? ?: return@run null
            missingId = 2131362766
            val countdown = ViewFinder.findChildViewById(missingId, view) as TextView? ?: return@run null
            missingId = 2131362801
            val time = ViewFinder.findChildViewById(missingId, view) as TextView? ?: return@run null
            missingId = R.id.toolbar_top
            val toolbar = ViewFinder.findChildViewById(missingId, view) as Toolbar? ?: return@run null
            missingId = 2131362886
            val video = ViewFinder.findChildViewById(missingId, view) as VideoView? ?: return@run null
            // Reached only when all nine views were found, and the root must be a ConstraintLayout
            // for the cast to succeed.
            MmsDetailBinding(view as ConstraintLayout, adLayout, playButton, controls, image, progress, countdown, time, toolbar, video)
        } ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(missingId))
        setContentView(binding.root)
        setSupportActionBar(binding.toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        // Both extras are required, so the activity finishes before number is set and before any
        // loader, which reads number, can start.
        if (!intent.hasExtra("com.soltetix.messenger.chat.MmsDetailActivity.MESSAGE_ID") || !intent.hasExtra("com.soltetix.messenger.chat.MmsDetailActivity.EXTRA_NUMBER")) {
            c_2.o("MmsDetailActivity.onCreate", IllegalArgumentException("Intent missing extra data"))
            finish()
            return
        }
        number = intent.getStringExtra("com.soltetix.messenger.chat.MmsDetailActivity.EXTRA_NUMBER") ?: return
        val actionBar = supportActionBar
        actionBar?.title = NumberFormatter.formatInternational(this, number)
        // initLoader reuses an existing contact-lookup result across re-creation, while
        // restartLoader discards any earlier message loader so the row is always queried again.
        supportLoaderManager.initLoader(0, null, this)
        supportLoaderManager.restartLoader(1, null, this)
        binding.playButton.setOnClickListener(ClickDispatcher(this, 14))
        adContainer = binding.adContainer
        prepareBackAd("MediaDetail")
        // FLAG_SECURE keeps the media out of screenshots and off non-secure displays.
        window.addFlags(WindowManager.LayoutParams.FLAG_SECURE)
    }

    override fun onCreateLoader(id: Int, args: Bundle?): Loader<Cursor> {
        return if (id == 0) {
            val uri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(number))
            // Sorting by display name makes the first row, the one onLoadFinished reads, the
            // alphabetically first matching contact.
            CursorLoader(this, uri, null, null, null, ContactsContract.PhoneLookup.DISPLAY_NAME)
        } else {
            // The default of 0 is not reached in practice, because onCreate already required this
            // extra.
            CursorLoader(this, ContentUris.withAppendedId(Provider.messageUri, intent.getLongExtra("com.soltetix.messenger.chat.MmsDetailActivity.MESSAGE_ID", 0)), null, null, null, null)
        }
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.opt_media_detail, menu)
        return super.onCreateOptionsMenu(menu)
    }

    override fun onLoadFinished(loader: Loader<Cursor>, data: Cursor?) {
        when (loader.id) {
            0 -> if (data != null && data.moveToFirst()) {
                var name = data.getString(data.getColumnIndex(ContactsContract.PhoneLookup.DISPLAY_NAME))
                // A contact row with a null name still replaces the title with an empty string,
                // and the formatted number moves to the subtitle.
                if (name == null) {
                    name = ""
                }
                supportActionBar?.title = name
                supportActionBar?.subtitle = NumberFormatter.formatInternational(this, number)
            }
            1 -> if (data == null || !data.moveToFirst()) {
                // A missing message row leaves only the broken-image icon.
                binding.imageView.setImageResource(R.drawable.ic_image_broken)
            } else {
                val message = Message2(data)
                if (message.type == 3) {
                    val actionBar = supportActionBar
                    if (actionBar != null) {
                        // the title is the part after the first ';' of the address
                        val parts: List<String>?
                        val address = message.address
                        parts = if (address != null) {
                            StringOps.split(address, 2, 2, arrayOf(";"))
                        } else {
                            null
                        }
                        // The title is set only when the split gives exactly two parts, and any
                        // other result, or a null address, sets it to null.
                        actionBar.title = if (parts != null && parts.size == 2) parts[1] else null
                    }
                }
                // A countdown runs only for a secret-chat thread with time left, so a message with
                // 0 ms remaining in a normal thread shows no timer.
                hasCountdown = app.secretChat.isSecretChat(message.threadId) && app.secretChat.getRemainingMillis(message.messageId) > 0
                binding.countdownText.visibility = if (hasCountdown) View.VISIBLE else View.GONE
                // Invalidating the menu makes onPrepareOptionsMenu run again with the new
                // hasCountdown.
                invalidateOptionsMenu()
                if (hasCountdown) {
                    startCountdown(message)
                }
                App.runInBackground(ActionTask(9, message, this), ActionHandler(18, message, this))
            }
        }
    }

    override fun onLoaderReset(loader: Loader<Cursor>) {}

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return if (item.itemId == R.id.mnu_save) {
            saveMedia()
            true
        } else super.onOptionsItemSelected(item)
    }

    override fun onPrepareOptionsMenu(menu: Menu?): Boolean {
        menu?.findItem(R.id.mnu_save)?.isVisible = !hasCountdown
        return super.onPrepareOptionsMenu(menu)
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        if (requestCode == 1) {
            // The media is saved only if every result is granted; an empty grantResults array
            // skips the loop and also reaches saveMedia.
            for (permResult in grantResults) {
                if (permResult != PackageManager.PERMISSION_GRANTED) {
                    super.onRequestPermissionsResult(requestCode, permissions, grantResults)
                    return
                }
            }
            saveMedia()
        } else super.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    fun saveMedia() {
        if (saveAction == null) {
            return
        }
        // Request code 1 is the code that onRequestPermissionsResult checks before retrying
        // saveMedia.
        ErrorLogger.requestPermission(this,
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
                1,
                StringUtils.append(getString(R.string.mw_storage_permission_reason), " \ud83d\ude18"),
                ActionTask(10, this, saveAction!!))
    }

    fun startCountdown(message: Message2) {
        val secretChat = app.secretChat
        val remainingMs = secretChat.getRemainingMillis(message.messageId)
        // Time that has already run out in a secret chat closes the screen instead of showing 0.
        if (secretChat.isSecretChat(message.threadId) && remainingMs == 0L) {
            finish()
            return
        }
        binding.countdownText.visibility = View.VISIBLE
        // Whole seconds are shown, so 4500 ms displays "4".
        binding.countdownText.text = (remainingMs / 1000).toString()
        // Schedules the next step one second later on the root view, with this activity and the
        // same message.
        binding.root.postDelayed(DeferredUiTask(4, this, message), 1000)
    }

    fun updateProgress() {
        // Stops the 100 ms polling chain once the activity is finishing.
        if (isFinishing) return
        val resId = if (binding.videoView.isPlaying) R.drawable.ic_video_pause else R.drawable.ic_video_play
        binding.playButton.setImageResource(resId)
        // Multiplying before dividing keeps integer precision: position 30000 of 120000 gives
        // 3000000 / 120000 = 25.
        val progress = (binding.videoView.currentPosition * 100) / binding.videoView.duration
        binding.progressBar.progress = progress
        val durationStr = StringUtils.concat(formatDuration(binding.videoView.currentPosition.toLong()), "/", formatDuration(binding.videoView.duration.toLong()))
        binding.timeText.text = durationStr
        if (binding.videoView.isPlaying) {
            // Reposts itself every 100 ms only while playing, so pausing ends the updates after
            // the icon shows play.
            binding.videoView.postDelayed(MmsDetailRunnable(this, 0), 100)
        }
    }

    companion object {
        /**
         * Minutes are not wrapped at 60: 125000 ms gives 2 and 5, and 3900000 ms gives 65 and 0,
         * each padded with StringOps.pad(2, …) and joined by ":".
         */
        @JvmStatic
        fun formatDuration(duration: Long): String {
            val mins = duration / 60000
            val seconds = duration / 1000 % 60
            return StringUtils.concat(StringOps.pad(2, mins.toString()), ":", StringOps.pad(2, seconds.toString()))
        }
    }
}
