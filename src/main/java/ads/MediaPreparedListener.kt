package ads

import android.media.MediaPlayer
import androidx.recyclerview.widget.RecyclerView
import com.google.i18n.phonenumbers.PhoneNumberUtil

/**
 * Starts a prepared player; kind 1 also redraws the message list (target, a RecyclerView adapter)
 * so the playing message shows it.
 */
class MediaPreparedListener(val player: MediaPlayer, val target: Any?, val item: Any?, val kind: Int) :
    MediaPlayer.OnPreparedListener {
    override fun onPrepared(mp: MediaPlayer?) {
        player.start()
        if (kind == 1) (target as RecyclerView.Adapter<*>).notifyDataSetChanged()
    }

    companion object {
        @JvmField
        val phoneNumberUtil: PhoneNumberUtil = PhoneNumberUtil.getInstance()
    }
}
