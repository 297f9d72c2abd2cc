package widgets

import android.media.MediaPlayer
import android.view.View
import com.soltetix.messenger.chat.ChatActivity
import java.io.File

/**
 * Deferred chat work: 27 plays the video wallpaper [arg] (a File) muted and looping on the
 * background surface, 28 puts the text [arg] into the input, 29 shows the secret chat button's
 * tooltip.
 */
class DelayedTask(private val kind: Int, private val activity: ChatActivity, private val arg: Any?) : Runnable {
    override fun run() {
        if (activity.isFinishing) return
        when (kind) {
            27 -> {
                activity.releaseVideo()
                val surface = activity.binding.cameraSurface
                val player = MediaPlayer()
                try {
                    player.setDataSource((arg as File).path)
                    player.isLooping = true
                    player.setVolume(0f, 0f)
                    surface.visibility = View.VISIBLE
                    player.setDisplay(surface.holder)
                    player.prepare()
                    player.start()
                    activity.videoPlayer = player
                } catch (e: Exception) {
                    player.release()
                    surface.visibility = View.GONE
                }
            }
            28 -> activity.getChatInputFragment()?.setInputText(arg as String)
            29 -> activity.secretActionView?.performLongClick()
        }
    }
}
