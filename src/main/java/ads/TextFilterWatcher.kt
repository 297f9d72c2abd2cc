/*
 * Watches a search field and, after each edit, updates its clear and search icons and passes the
 * text to one of two consumers. Kind 0 updates a RecipientSearchAdapter and calls its
 * textCallback. Any other kind scans the chats tab's cursor for messages containing the query and
 * keeps the matching row positions for next and previous navigation. Only afterTextChanged does
 * any work; the other two callbacks are empty for every kind. Both paths first compare the text
 * with the stored value, so setting the same text again does nothing further.
 */
package ads

import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.ImageButton
import app.chat.ui.ChatsTabFragment
import databinding.SearchBarBinding
import model.MessageRow
import java.util.Locale

class TextFilterWatcher(
    val kind: Int,
    val target: Any?,
    val state: Any?
) : TextWatcher {
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
        when (kind) {
            0 -> { }
            else -> { }
        }
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        when (kind) {
            0 -> { }
            else -> { }
        }
    }

    override fun afterTextChanged(s: Editable?) {
        when (kind) {
            0 -> {
                val holder = target as ClearButtonHolder
                // INVISIBLE keeps the button's space in the layout, unlike GONE in the chats
                // search branch.
                holder.clearButton.visibility =
                    if (s != null && !s.isBlank()) View.VISIBLE else View.INVISIBLE
                if (s.toString() != (state as RecipientSearchAdapter).text) {
                    state.text = s.toString()
                    state.textCallback(state.text)
                }
            }
            else -> {
                val binding = target as SearchBarBinding
                binding.clearButton.visibility = if (s != null && !s.isBlank()) View.VISIBLE else View.GONE
                (binding.searchIcon as ImageButton).visibility =
                    if (s != null && !s.isBlank()) View.GONE else View.VISIBLE
                if (s.toString() != (state as ChatsTabFragment).query) {
                    state.query = s.toString()
                    // The query is already stored at this point, so without a binding the new text
                    // is saved but no search runs.
                    val b = state.binding ?: return
                    val query = s.toString().lowercase(Locale.ROOT)
                    // Positions are rebuilt from scratch on every change.
                    state.positions.clear()
                    // Matching starts at two characters; shorter queries clear the highlight
                    if (query.length < 2) {
                        state.currentPosition = -1
                        state.adapter.searchQuery = null
                    } else {
                        val cursor = state.adapter.cursor
                        if (cursor != null) {
                            // Scans every cursor row, lowercasing both sides with Locale.ROOT and
                            // skipping rows with a null body; query "hi" matches body "Oh HI
                            // there".
                            for (j in 0 until cursor.getCount()) {
                                if (cursor.moveToPosition(j)) {
                                    val c = MessageRow(cursor)
                                    val body = c.body?.lowercase(Locale.ROOT) ?: continue
                                    if (body.contains(query, false)) {
                                        state.positions.add(j)
                                    }
                                }
                            }
                        }
                        // If the current match is no longer among the results, jumps to the last
                        // match: positions [2, 5, 9] with current 4 moves to 9 and scrolls there,
                        // while a current position still in the list is kept.
                        if (state.positions.size > 0 && !(state.currentPosition in state.positions)) {
                            val lastPosition = state.positions.last()
                            state.currentPosition = lastPosition
                            b.recyclerView.scrollToPosition(lastPosition)
                        }
                        // The adapter receives the query in its original case, not the lowercased
                        // copy.
                        state.adapter.searchQuery = state.query
                    }
                    state.adapter.notifyDataSetChanged()
                    (b.nextButton as ImageButton).visibility =
                        if (state.positions.size > 1) View.VISIBLE else View.GONE
                    (b.previousButton as ImageButton).visibility =
                        if (state.positions.size > 1) View.VISIBLE else View.GONE
                }
            }
        }
    }
}
