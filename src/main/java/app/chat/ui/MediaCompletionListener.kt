/*
 * Handles MediaPlayer completion by index and casts parent to match. Index 0 refreshes a
 * FavouritesRecyclerAdapter, 1 restarts the MmsDetailActivity video, and any other index stops
 * VoiceRecordFragment playback.
 */
package app.chat.ui

import android.media.MediaPlayer
import com.soltetix.messenger.chat.MmsDetailActivity

class MediaCompletionListener(private val parent: Any, private val index: Int) : MediaPlayer.OnCompletionListener {
    
    override fun onCompletion(p0: MediaPlayer?) {
        when (index) {
            0 -> (parent as FavouritesRecyclerAdapter).notifyDataSetChanged()
            1 -> {
                val binding = (parent as MmsDetailActivity).binding
                // Starting again on each completion makes the video loop.
                binding.videoView.start()
            }
            else -> (parent as VoiceRecordFragment).stopPlayback()
        }
    }
}
