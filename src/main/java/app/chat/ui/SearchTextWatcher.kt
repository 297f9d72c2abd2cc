package app.chat.ui

import android.text.Editable
import android.text.TextWatcher
import android.widget.ImageButton
import android.widget.TextView
import com.soltetix.messenger.chat.ChatMenuFragment

/** Searches the chat as the query is typed, showing "match / matches" and enabling the arrows. */
class SearchTextWatcher(
    private val fragment: ChatMenuFragment,
    private val countText: TextView,
    private val prevButton: ImageButton,
    private val nextButton: ImageButton
) : TextWatcher {

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

    override fun afterTextChanged(s: Editable?) {
        val messages = (fragment.activity as? ChatBaseActivity)?.getChatMessagesFragment() ?: return
        countText.text = messages.search(s?.toString())
        val found = messages.matchPositions.isNotEmpty()
        prevButton.isEnabled = found
        nextButton.isEnabled = found
    }
}
