/*
 * Handles results for FavouritesRecyclerAdapter by index. Index 0 plays the media in the first
 * part of a message. Any other index accepts a DraftMessage and redraws the whole list.
 */
package app.chat.ui

import android.media.MediaPlayer
import app.db.Media2
import app.db.Message2
import app.dialog.DraftMessage

class MessageSendFunction(private val parent: FavouritesRecyclerAdapter, private val index: Int) : (Any?) -> Unit {
    
    override fun invoke(p0: Any?) {
        when (index) {
            0 -> {
                p0 as Message2
                // A message with no parts, or with a null first part, plays nothing; a first part
                // that is not a Media2 throws.
                val media = p0.parts?.firstOrNull() as Media2?
                if (media != null) {
                    val uri = media.uri
                    uri?.let { sourceUri ->
                        val player = MediaPlayer()
                        player.setDataSource(parent.context, sourceUri)
                        player.setOnPreparedListener(MediaPreparedListener(player, parent, p0, 1))
                        player.setOnCompletionListener(MediaCompletionListener(parent, 0))
                        // Preparation is asynchronous; MediaPreparedListener, given the player,
                        // the adapter and the message, handles the ready player.
                        player.prepareAsync()
                        parent.mediaPlayer = player
                    }
                }
            }
            else -> {
                p0 as DraftMessage
                parent.notifyDataSetChanged()
            }
        }
    }
}
