/*
 * Runs one of two posted tasks, with kind deciding how the untyped first and second arguments are
 * cast. Kind 0 scrolls the chat list so the scrollPosition row sits scrollOffset pixels above the
 * new height, bottom minus top. Any other kind passes bottom as a percentage of top, such as 30 of
 * 120 giving 25, to the callback registered for the sticker set's id, if one exists.
 */
package app.chat.ui

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.databinding.ChatMessagesBinding
import app.sticker.StickerDownloader
import com.soltetix.messenger.chat.ChatMessagesFragment
import com.soltetix.messenger.sticker.StickerSet

class ScrollPostRunnable(val bottom: Int, val first: Any, val second: Any, val top: Int, val kind: Int) : Runnable {

    override fun run() {
        when (kind) {
            0 -> {
                val binding = first as ChatMessagesBinding
                val chatFragment = second as ChatMessagesFragment
                val rv = binding.recyclerView as RecyclerView?
                val layoutManager = rv?.layoutManager
                if (layoutManager is LinearLayoutManager) {
                    layoutManager.scrollToPositionWithOffset(chatFragment.scrollPosition, bottom - top - chatFragment.scrollOffset)
                }
            }
            else -> {
                val binding = first as StickerDownloader
                val s = second as StickerSet

                // reports the download progress in percent
                binding.progressCallbacks[s.id]?.invoke(bottom * 100 / top)
            }
        }
    }

}
