/*
 * Records a voice clip into the cache, lets the user pick an audio filter from a horizontal icon
 * strip whose positions wrap modulo the filter count, and renders the clip through ffmpeg with
 * that filter. Recording, playback and the strip share the views holder, the recorder, the clip
 * file and the start timestamp. hasRecording and isRecording derive the mode from whether recorder
 * and voiceFile are set. updateProgress drives the timer text and the bar while recording or
 * playing, and it ends a recording at 60 seconds. A successful startRecording followed by
 * stopRecording must come first, because startPlayback needs voiceFile.
 */
package app.chat.ui

import android.app.Activity
import android.content.Context
import android.graphics.Point
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.media.MediaPlayer
import android.media.MediaRecorder
import android.net.Uri
import android.os.AsyncTask
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.ProgressBar
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import app.binding.ProgressHolder
import app.action.ClickDispatcher
import app.common.FfmpegResultCallback
import app.ffmpeg.FfmpegTask
import app.ffmpeg.MediaMetadata
import app.ffmpeg.TaskIdCounter
import app.notify.KeyboardActivity
import compat.ColorResolver
import app.util.StreamUtils

import com.bumptech.glide.c_2
import com.soltetix.messenger.R
import com.soltetix.messenger.chat.ChatActivity

import java.io.File
import java.io.FileOutputStream
import java.util.LinkedHashMap
import java.util.regex.Pattern

class VoiceRecordFragment : Fragment() {
    /**
     * Cache file of the current clip. It is null before recording, after a failed start, after
     * sending and once the fragment is detached.
     */
    private var voiceFile: File? = null
    /**
     * Non-null only between a successful start and stopRecording; both isRecording and
     * hasRecording key off it.
     */
    var recorder: MediaRecorder? = null
    /**
     * Wall-clock millis when recording began. Elapsed time and the playback progress maximum come
     * from it, and stopRecording resets it to 0.
     */
    private var recordStartTime: Long = 0L
    private var player: MediaPlayer? = null
    /**
     * Position in FILTERS' insertion order; it picks both the label string and the ffmpeg
     * arguments.
     */
    private var selectedFilterIndex = 0
    /**
     * Display width in pixels, read in onViewCreated; half of it is the centre the strip snaps to.
     */
    var screenWidth: Int = 0
    /**
     * Views bound in onCreateView and cleared in onDestroyView; most methods return early while it
     * is null.
     */
    private var views: ProgressHolder? = null

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Nothing is posted when the views are not bound yet.
        val v = this.views ?: return
        (v.root as ConstraintLayout).post(ScrollToPositionTask(5, this, v))
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val v = this.views ?: return
        val activity = view.context as Activity
        val size = Point()
        activity.windowManager.defaultDisplay.getSize(size)
        this.screenWidth = size.x

        val recyclerView = v.filters as RecyclerView
        recyclerView.setHasFixedSize(true)
        val filterIconSize = resources.getDimension(R.dimen.filter_icon_size)
        val linearLayoutManager = LinearLayoutManager(activity, RecyclerView.HORIZONTAL, false)
        recyclerView.layoutManager = linearLayoutManager
        recyclerView.adapter = StickerBannerAdapter(this, activity, filterIconSize)
        recyclerView.addOnScrollListener(AvatarScrollListener(this, linearLayoutManager, filterIconSize, 0))
        val linearLayoutManager2 = recyclerView.layoutManager as? LinearLayoutManager
        if (linearLayoutManager2 != null) {
            // Starts at FILTERS.size * 100, which is 900 with nine filters. This is a multiple of
            // the filter count, so the centred item is filter 0, matching the label set below. An
            // offset of (screenWidth - iconSize) / 2 places that item's left edge so the icon sits
            // centred.
            linearLayoutManager2.scrollToPositionWithOffset(
                FILTERS.size * 100,
                ((screenWidth.toFloat() - filterIconSize) / 2).toInt()
            )
        }

        // Index 0 is the unfiltered entry, so the label starts at the first filter name.
        val text = getString(R.string.original)
        (v.filterText as TextView).setText(text)

        (v.action as ImageButton).setOnClickListener(ClickDispatcher(this, 15))
        (v.progress as ProgressBar).getProgressDrawable().setColorFilter(
            PorterDuffColorFilter(
                ContextCompat.getColor(activity, R.color.primary),
                PorterDuff.Mode.SRC_ATOP
            )
        )
        (v.playback as ProgressBar).getProgressDrawable().setColorFilter(
            PorterDuffColorFilter(
                ContextCompat.getColor(activity, R.color.textTertiary),
                PorterDuff.Mode.SRC_ATOP
            )
        )
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val inflate = layoutInflater.inflate(R.layout.fragment_voice_record, container, false)
        // Tracks the view looked up last, so the exception names the first one the layout lacks.
        var missingId = R.id.ib_action
        val imageButton = inflate.findViewById<ImageButton>(R.id.ib_action)
        if (imageButton != null) {
            missingId = R.id.pb_progress
            val progressBar = inflate.findViewById<ProgressBar>(R.id.pb_progress)
            if (progressBar != null) {
                missingId = R.id.pb_playback
                val progressBar2 = inflate.findViewById<ProgressBar>(R.id.pb_playback)
                if (progressBar2 != null) {
                    missingId = R.id.rv_filters
                    val recyclerView = inflate.findViewById<RecyclerView>(R.id.rv_filters)
                    if (recyclerView != null) {
                        missingId = R.id.tv_playback
                        val textView = inflate.findViewById<TextView>(R.id.tv_playback)
                        if (textView != null) {
                            missingId = R.id.tv_filter
                            val textView2 = inflate.findViewById<TextView>(R.id.tv_filter)
                            if (textView2 != null) {
                                missingId = R.id.v_filter_selected
                                val findViewById = inflate.findViewById<View>(R.id.v_filter_selected)
                                if (findViewById != null) {
                                    // The root must be a ConstraintLayout, because other methods
                                    // post tasks on it.
                                    val constraintLayout = inflate as ConstraintLayout
                                    this.views = ProgressHolder(
                                        constraintLayout,
                                        imageButton,
                                        progressBar,
                                        progressBar2,
                                        recyclerView,
                                        textView,
                                        textView2,
                                        findViewById
                                    )
                                    return constraintLayout
                                }
                            }
                        }
                    }
                }
            }
        }
        val resourceName = inflate.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: $resourceName")
    }

    override fun onDestroyView() {
        this.views = null
        super.onDestroyView()
    }

    /**
     * Finds the visible item whose centre is closest to the screen centre. It keeps that item when
     * distance is -1, or else aims for filter index distance in the same cycle of FILTERS.size
     * items, going whichever way round is shorter. It then updates the label and smooth-scrolls to
     * the target.
     */
    fun snapToNearestFilter(distance: Int) {
        val v = this.views ?: return
        val recyclerView = v.filters as RecyclerView
        val linearLayoutManager = recyclerView.layoutManager as LinearLayoutManager
        var bestView: View? = null
        val rvIconW = resources.getDimension(R.dimen.filter_icon_size)
        var closestItemPosition = -1
        // Starts as screenWidth so a visible item normally beats it. closestItemPosition stays -1
        // if no view is found.
        var best = this.screenWidth

        var i = linearLayoutManager.findFirstVisibleItemPosition()
        val findLastVisibleItemPosition = linearLayoutManager.findLastVisibleItemPosition()
        while (i <= findLastVisibleItemPosition) {
            val findViewByPosition = linearLayoutManager.findViewByPosition(i)
            if (findViewByPosition != null) {
                // Signed offset of the item's centre from the screen centre. With a 1080 px
                // screen, 120 px icons and left = 480, the offset is (480 + 60) - 540 = 0, meaning
                // centred.
                val distStart = (findViewByPosition.getLeft().toFloat() + (rvIconW / 2)).toInt() - (this.screenWidth / 2)
                if (Math.abs(distStart) < Math.abs(best)) {
                    closestItemPosition = i
                    val view = findViewByPosition
                    best = distStart
                    bestView = view
                }
            }
            if (i == findLastVisibleItemPosition) {
                break
            }
            i++
        }

        val size = FILTERS.size
        // With nine filters, closest item 903 and distance 7, idx = (903 / 9) * 9 + 7 = 907.
        val idx = if (distance != -1) {
            (closestItemPosition / size) * size + distance
        } else {
            closestItemPosition
        }
        // 907 - 903 = 4 is not above 9 / 2 = 4, so n stays 907. For distance 8, idx 908 is 5
        // ahead, so n becomes 899 and the strip reaches filter 8 by moving back four items.
        val n = when {
            idx - closestItemPosition > FILTERS.size / 2 -> -FILTERS.size
            closestItemPosition - idx > FILTERS.size / 2 -> FILTERS.size
            else -> 0
        } + idx
        // For n = 899 this gives 899 % 9 = 8.
        this.selectedFilterIndex = n % FILTERS.size

        // Filter names are consecutive string resources starting at R.string.original
        (v.filterText as TextView).setText(getString(R.string.original + this.selectedFilterIndex))
        // Scroll amount is the current item's offset plus the whole-item jump. Going from 903 to
        // 899 that is best + (-4 * icon width).
        if (bestView != null) {
            recyclerView.smoothScrollBy(best + ((n - closestItemPosition) * rvIconW).toInt(), 0)
        }
    }

    /**
     * Calls startRecording again once request 1 returns with RECORD_AUDIO granted; 0 is
     * PERMISSION_GRANTED.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        val context = context ?: return
        if (requestCode == 1) {
            if (ContextCompat.checkSelfPermission(context, "android.permission.RECORD_AUDIO") == 0) {
                startRecording()
            }
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    /**
     * Without RECORD_AUDIO it only requests the permission, and the permission callback comes back
     * here. On success it switches the UI into recording mode and starts the progress updates.
     */
    fun startRecording() {
        val context = context ?: return
        val v = this.views ?: return
        if (ContextCompat.checkSelfPermission(context, "android.permission.RECORD_AUDIO") != 0) {
            requestPermissions(arrayOf("android.permission.RECORD_AUDIO"), 1)
            return
        }
        // The cache name is fixed, so each new recording overwrites the previous one.
        this.voiceFile = File(context.cacheDir, "voice.m4a")
        val mediaRecorder = MediaRecorder()
        // MediaRecorder constants: audio source DEFAULT (0), output MPEG_4 (2) and encoder AAC
        // (3), which fits the .m4a name; sampling is 24000 Hz.
        mediaRecorder.setAudioSource(0)
        mediaRecorder.setOutputFormat(2)
        mediaRecorder.setAudioEncoder(3)
        mediaRecorder.setAudioSamplingRate(24000)
        // setOutputFile(File) exists only from API 26; older versions take the path string.
        if (Build.VERSION.SDK_INT >= 26) {
            mediaRecorder.setOutputFile(this.voiceFile!!)
        } else {
            mediaRecorder.setOutputFile(this.voiceFile!!.getPath())
        }
        // On failure the recorder is released and voiceFile cleared, so neither recording nor a
        // clip is reported.
        try {
            mediaRecorder.prepare()
            mediaRecorder.start()
        } catch (e: Exception) {
            c_2.o("VoiceRecordKeyboardFragment.startRecording", e)
            mediaRecorder.release()
            this.voiceFile = null
            return
        }
        // Assigned only after start succeeds, which is what makes isRecording true.
        this.recorder = mediaRecorder
        this.recordStartTime = System.currentTimeMillis()

        val textView = v.playbackText as TextView
        textView.visibility = View.VISIBLE
        textView.setTextColor(ColorResolver.getColor(this.resources, R.color.primary))
        (v.filters as RecyclerView).visibility = View.INVISIBLE
        val divider = v.filterSelected as View
        divider.visibility = View.VISIBLE
        (v.playback as ProgressBar).visibility = View.VISIBLE
        val progressBar = v.progress as ProgressBar
        progressBar.visibility = View.VISIBLE
        // 600 steps of 100 ms match the 60-second cap applied in updateProgress.
        progressBar.max = 600
        (v.action as ImageButton).setImageResource(R.drawable.ic_round_stop_black_40dp)
        updateProgress()

        // Re-applies the host activity's current keyboard state after the layout change.
        val cachedChatInput = this.activity
        if (cachedChatInput is KeyboardActivity) {
            cachedChatInput.applyKeyboardState(cachedChatInput.keyboardState)
        }
    }

    /**
     * Always stops and releases the recorder. Only while the fragment is resumed does it switch
     * the UI to playback mode, showing the clip length and a play icon.
     */
    fun stopRecording() {
        val mediaRecorder = this.recorder
        if (mediaRecorder != null) {
            // stop() can throw, for example when no audio was captured. It is ignored so release
            // still runs.
            try {
                mediaRecorder.stop()
            } catch (e: Exception) {
            }
            mediaRecorder.release()
        }
        this.recorder = null
        if (isResumed()) {
            val v = this.views ?: return
            val color = ColorResolver.getColor(this.resources, R.color.textPrimary)
            val textView = v.playbackText as TextView
            textView.setTextColor(color)
            textView.setText(formatDuration(System.currentTimeMillis() - this.recordStartTime))
            (v.filters as RecyclerView).visibility = View.VISIBLE
            (v.filterSelected as View).visibility = View.GONE
            (v.playback as ProgressBar).visibility = View.GONE
            val progressBar = v.progress as ProgressBar
            progressBar.setProgress(0)
            // The maximum is the clip length in 100 ms units, so a 12.3 s clip gives 123. It must
            // be read before recordStartTime is reset below.
            progressBar.max = (System.currentTimeMillis() - this.recordStartTime).toInt() / 100
            val context = context
            val primaryColor = if (context is ChatActivity) {
                context.themeColor
            } else {
                ContextCompat.getColor(progressBar.context, R.color.textPrimary)
            }
            progressBar.getProgressDrawable().setColorFilter(PorterDuffColorFilter(primaryColor, PorterDuff.Mode.SRC_ATOP))
            (v.action as ImageButton).setImageResource(R.drawable.ic_baseline_play_arrow_black_40dp)

            val cachedChatInput = this.activity
            if (cachedChatInput is KeyboardActivity) {
                cachedChatInput.applyKeyboardState(cachedChatInput.keyboardState)
            }
        }
        // Reset only after the elapsed time has been used above.
        this.recordStartTime = 0L
    }

    /**
     * Builds an ffmpeg command that applies the selected filter to the clip and writes
     * voice.m4a.mp3, then runs it on the AsyncTask thread pool. The callback and output file go to
     * FfmpegResultCallback. Any exception while building or starting the command hands null to the
     * callback instead.
     */
    fun startPlayback(callback: Function1<Any?, Unit>) {
        val context = context ?: return
        // Filter 0 maps to null, which becomes an empty argument string, so the clip is converted
        // with no filter.
        val cmdTemplate = FILTERS.values.toList().get(this.selectedFilterIndex)
        try {
            // voiceFile!! throws when there is no clip, which lands in the catch below with a null
            // result.
            val metadata = (StreamUtils.getMediaInformation(this.voiceFile!!.path).streams.first() as MediaMetadata).json
            // {rate} becomes the source sample rate, e.g. asetrate=24000*.67. If the key is absent
            // it becomes the text null.
            val cmd = (cmdTemplate ?: "").replace(
                "{rate}",
                (if (metadata.has("sample_rate")) metadata.optString("sample_rate") else null).toString()
            )
            val outFile = File(this.voiceFile!!.path + ".mp3")
            // Matches placeholders such as {reverb.wav} and captures the asset name.
            val regex = Pattern.compile("\\{([a-z]+\\.wav)\\}")
            val m = regex.matcher(cmd)
            var finalCmd = cmd
            // Bundled sound assets are copied to the cache once and referenced by path
            while (m.find()) {
                val assetName = m.group(1) ?: continue
                val localFile = File(context.cacheDir, assetName)
                // The asset is copied only once per cache. A failed copy is logged, and the
                // placeholder is still replaced with the path.
                if (!localFile.exists()) {
                    try {
                        context.assets.open(assetName).use { input ->
                            FileOutputStream(localFile).use { out -> input.copyTo(out, 8192) }
                        }
                    } catch (e: Exception) {
                        c_2.o("VoiceRecordKeyboardFragment.startPlayback", e)
                    }
                }
                finalCmd = finalCmd.replace("{$assetName}", localFile.path)
            }
            // -y lets ffmpeg overwrite the output left by an earlier run.
            val finalCommand = "-i ${this.voiceFile!!.path} $finalCmd -y $outFile"
            // Each task takes a fresh id from the shared counter.
            FfmpegTask(TaskIdCounter.ids.incrementAndGet(), finalCommand, FfmpegResultCallback(callback, outFile))
                .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, *arrayOfNulls(0))
        } catch (e: Exception) {
            c_2.o("VoiceRecordKeyboardFragment.startPlayback", e)
            callback.invoke(null)
        }
    }

    /**
     * Releases the player if there is one. While resumed, it hides the playback bar, zeroes
     * progress and shows a play icon only when a clip is still kept.
     */
    fun stopPlayback() {
        val mediaPlayer = this.player
        if (mediaPlayer != null) {
            mediaPlayer.stop()
            mediaPlayer.release()
        }
        this.player = null
        if (isResumed() && views != null) {
            val v = this.views ?: return
            val progressBar = v.playback as ProgressBar
            progressBar.setVisibility(View.GONE)
            (v.progress as ProgressBar).setProgress(0)
            (v.action as ImageButton).setImageResource(if (hasRecording()) R.drawable.ic_baseline_play_arrow_black_40dp else R.drawable.ic_sentiment_very_satisfied_black_24dp)
        }
    }

    fun updateProgress() {
        val v = this.views ?: return
        // Position comes from elapsed time while recording, otherwise from the player. With
        // neither, nothing is updated and no follow-up is posted.
        val pos: Number? = if (isRecording()) (System.currentTimeMillis() - this.recordStartTime) else if (player != null) player!!.getCurrentPosition() else null
        if (pos != null) {
            val duration = pos.toLong()
            (v.playbackText as TextView).setText(formatDuration(duration))
            (v.root as ConstraintLayout).postDelayed(MessageCallback(this, 5), 25L)
            // Uses the same 100 ms units as the progress maximum, so 4250 ms gives 42.
            val progress = duration.toInt() / 100
            (v.progress as ProgressBar).setProgress(progress)
            // Caps recordings at 60 s, the 600 steps set in startRecording.
            if (isRecording() && duration >= 60000) {
                stopRecording()
            }
        }
    }

    override fun onDetach() {
        // Clearing this first makes hasRecording false. The branch therefore stops an active
        // recording, or otherwise stops playback when a player exists.
        this.voiceFile = null
        if (hasRecording() || !isRecording()) {
            if (player != null) {
                stopPlayback()
            }
        } else {
            stopRecording()
        }
        super.onDetach()
    }

    /** Hands the recording to the chat as an attachment and starts over. */
    fun sendRecording() {
        // With no clip nothing is sent. Clearing voiceFile before stopPlayback makes the action
        // icon fall back to the empty-state image.
        val file = voiceFile ?: return
        (activity as? ChatBaseActivity)?.sendMultimedia(Uri.fromFile(file))
        voiceFile = null
        stopPlayback()
    }

    /** Runs [action] once the view is laid out. */
    fun runWhenReady(action: () -> Unit) {
        // Does nothing when the view was never created or is already destroyed.
        view?.post { action() }
    }

    /**
     * A clip exists only after recording stopped and the file was kept.
     */
    fun hasRecording(): Boolean = this.recorder == null && this.voiceFile != null
    fun isRecording(): Boolean = this.recorder != null

    companion object {
        // Filter icon to ffmpeg arguments; {rate} and {*.wav} are filled in before running
        val FILTERS: LinkedHashMap<Int, String?> = linkedMapOf<Int, String?>(
            0 to null,
            R.drawable.ic_unarchive_black_40dp to "-filter:a \"atempo=1.67\"",
            R.drawable.ic_stars_black_40dp to "-filter:a \"asetrate={rate}*.67,atempo=1/.67\"",
            R.drawable.ic_shield_black_40dp to "-filter:a \"asetrate={rate}*2,atempo=1/2\"",
            R.drawable.ic_settings_ethernet_black_40dp to "-filter:a \"asetrate={rate}*.75,atempo=1.33/.75\"",
            R.drawable.ic_noise_control_black_40dp to "-i {reverb.wav} -filter_complex '[0] [1] afir=dry=10:wet=10 [reverb]; [0] [reverb] amix=inputs=2:weights=2 1'",
            R.drawable.ic_rounded_corner_black_40dp to "-filter:a \"asetrate={rate}*.75,atempo=.67/.75\"",
            R.drawable.ic_noise_aware_black_40dp to "-i {noise.wav} -i {keying.wav} -filter_complex amix=inputs=3:duration=first",
            R.drawable.ic_feedback_black_40dp to "-filter:a \"asetrate={rate}*3,atempo=1/2,atempo=2/3\""
        )

        // Shrinks the icon and fades the badge as the item moves away from the screen centre
        fun scaleItemByDistance(fragment: VoiceRecordFragment, itemView: View, rvIconW: Float, flags: Int) {
            // dist is how far the item's centre lies from the screen centre. From one icon width
            // out, the icon is two-thirds size and the badge hidden. Closer in, the size grows
            // linearly: with 120 px icons and dist 30, ((90 / 120) + 2) * 40 = 110 px, and at dist
            // 0 it is the full 120 px.
            val ivAvatar = itemView.findViewById<View>(R.id.iv_avatar)
            val ivBadgeAvatar = itemView.findViewById<View>(R.id.iv_badge_avatar)
            val params = ivAvatar.layoutParams
            val dist = Math.abs((fragment.screenWidth / 2).toFloat() - (rvIconW / 2 + itemView.getLeft().toFloat()))
            if (dist >= rvIconW) {
                params.height = ((rvIconW * 2) / 3).toInt()
                params.width = params.height
                ivBadgeAvatar.alpha = 0.0f
            } else {
                params.height = (((rvIconW - dist) / rvIconW + 2) * rvIconW / 3).toInt()
                params.width = params.height
                // The badge fades in toward the centre only when flags is non-zero.
                ivBadgeAvatar.alpha = if (flags != 0) 1 - dist / rvIconW else 0.0f
            }
            ivAvatar.layoutParams = params
        }

        fun formatDuration(duration: Long): String {
            // Minutes are not wrapped into hours, so 75500 ms gives 01:15.
            return String.format("%02d:%02d", duration / 60000, duration / 1000 % 60)
        }
    }
}
