/*
 * When a chat view's height changes and a saved scrollPosition exists (it is not -1), posts a kind
 * 0 ScrollPostRunnable carrying the new top and bottom, so the position is reapplied against the
 * new height.
 */
package app.chat.ui

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.databinding.ChatMessagesBinding
import com.soltetix.messenger.chat.ChatMessagesFragment

class ScrollOnLayoutListener(val chatFragment: ChatMessagesFragment, val binding: ChatMessagesBinding) : View.OnLayoutChangeListener {

    override fun onLayoutChange(v: View?, left: Int, top: Int, right: Int, bottom: Int, oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int) {
        // the height changed: restore the saved scroll position once the layout is done
        if (oldBottom - oldTop - (bottom - top) != 0 && chatFragment.scrollPosition != -1) {
            (binding.recyclerView as RecyclerView).post(ScrollPostRunnable(bottom, binding, chatFragment, top, 0))
        }
    }

}
