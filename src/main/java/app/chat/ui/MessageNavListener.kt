/*
 * Moves between search matches in the chat messages fragment of a ChatBaseActivity host, scrolls
 * to the chosen match, and puts getMatchLabel into navTextView, or null when there is no such
 * fragment.
 */
package app.chat.ui

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.soltetix.messenger.chat.ChatMenuFragment

class MessageNavListener(val navTextView: TextView, val cmf: ChatMenuFragment, val kind: Int) : View.OnClickListener {

    override fun onClick(v: View?) {
        var label: String? = null

        val activity = cmf.activity
        if (activity is ChatBaseActivity) {
            val f = activity.getChatMessagesFragment()

            if (f != null) {
                // matchIndex stores a list position, so its index in matchPositions is looked up:
                // in [3, 8, 15], position 8 is index 1. If it is absent the index is -1, so only
                // the forward step moves, and it goes to the first match.
                val index = f.matchPositions.indexOf(f.matchIndex)
                // kind 0 steps back to the previous match, any other kind forward to the next one
                val canSwitch = if (kind == 0) index > 0 else index < f.matchPositions.size - 1

                if (canSwitch) {
                    val newIndex = if (kind == 0) index - 1 else index + 1
                    f.matchIndex = f.matchPositions[newIndex]
                    f.binding?.let { (it.recyclerView as RecyclerView).scrollToPosition(f.matchPositions[newIndex]) }
                }

                label = f.getMatchLabel()
            }
        }

        navTextView.text = label
    }

}
