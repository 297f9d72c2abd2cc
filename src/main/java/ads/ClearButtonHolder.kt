package ads

import android.view.View
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import com.soltetix.messenger.R

/** The search header of a [RecipientSearchAdapter]: its text field, clear and search buttons. */
class ClearButtonHolder(val adapter: RecipientSearchAdapter, view: View) : RecyclerView.ViewHolder(view) {
    val editText: EditText = view.requireViewById(R.id.searchField)
    val clearButton: View = view.requireViewById(R.id.clearButton)

    /** The header layout has no search button of its own; a detached view stands in for it. */
    val searchButton: View = view.findViewById<View?>(R.id.voiceButton) ?: View(view.context)
    var hadFocus: Boolean = false
}
