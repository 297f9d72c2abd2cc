package app.chat.ui

import android.media.MediaPlayer
import app.db.Message2

/** Starts a voice message once its player is ready and marks it as the one playing. */
class MediaPreparedListener(
    private val player: MediaPlayer,
    private val adapter: ChatMessageAdapter,
    private val message: Message2,
    kind: Int
) : MediaPlayer.OnPreparedListener {
    override fun onPrepared(mp: MediaPlayer?) {
        player.start()
        adapter.playingId = message.messageId
        adapter.notifyDataSetChanged()
    }
}
