/*
 * When the MMS video is prepared, narrows the video view if the clip's aspect ratio is smaller
 * than the view's, then starts playback and progress updates.
 */
package app.chat.ui

import android.media.MediaPlayer
import com.soltetix.messenger.chat.MmsDetailActivity

class MmsVideoPreparedListener(val activity: MmsDetailActivity) : MediaPlayer.OnPreparedListener {
    override fun onPrepared(player: MediaPlayer) {
        val detail = activity
        val videoRatio = player.videoWidth.toFloat() / player.videoHeight
        val viewRatio = detail.binding.videoView.width.toFloat() / detail.binding.videoView.height
        if (videoRatio < viewRatio) {
            // For example, a 9:16 clip (0.5625) in a 1:1 view (1.0) gets scaleX 0.5625; relatively
            // wider clips are left unscaled.
            detail.binding.videoView.scaleX = videoRatio / viewRatio
        }
        detail.binding.videoView.start()
        detail.updateProgress()
    }
}
