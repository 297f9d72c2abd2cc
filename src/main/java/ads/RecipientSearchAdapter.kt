/*
 * Wraps another adapter and puts a search header at position 0, shifting every inner position by
 * one. updateText stores the new text, passes it to textCallback and rebinds the header, whose
 * bind copies that text into the edit box when it differs. Each header bind also attaches a fresh
 * watcher, and focus recorded when the header left the window is requested again on the next bind.
 */
package ads

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.action.ClickDispatcher

open class RecipientSearchAdapter(
    val inner: BaseCursorAdapter,
    val textCallback: (String) -> Unit
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    var text: String = ""
    var header: ClearButtonHolder? = null
    private var headerWatcher: TextFilterWatcher? = null
    var onTextChanged: ((String) -> Unit)? = null
    var onVoiceSearch: (() -> Any?)? = null

    fun updateText(newText: String) {
        text = newText
        textCallback.invoke(newText)
        notifyItemChanged(0)
    }

    final override fun getItemCount(): Int = inner.itemCount + 1

    /**
     * The header's id is 0; every other id comes from the inner adapter at position - 1.
     */
    final override fun getItemId(position: Int): Long =
        if (getItemViewType(position) == 3) 0L else inner.getItemId(position - 1)

    /**
     * View type 3 is reserved for the header, so an inner row reporting type 3 would be treated as
     * the header; position 4 maps to inner row 3.
     */
    final override fun getItemViewType(position: Int): Int =
        if (position == 0) 3 else inner.getItemViewType(position - 1)

    final override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (getItemViewType(position) == 3) {
            val h = header
            if (h != null) {
                val edit = h.editText
                // Text is only set when it differs, since setText fires the attached watcher and
                // resets the cursor.
                if (edit.text.toString() != h.adapter.text) {
                    edit.setText(h.adapter.text)
                }
                // The previous watcher is replaced on each bind of the header.
                headerWatcher?.let { edit.removeTextChangedListener(it) }
                val watcher = TextFilterWatcher(0, h, h.adapter)
                edit.addTextChangedListener(watcher)
                headerWatcher = watcher
                if (h.hadFocus) {
                    edit.requestFocus()
                }
                // The clear button shows only while the box has text, and the search button only
                // while it is empty.
                val visible = edit.text == null || edit.text.length == 0
                h.clearButton.visibility = if (visible) View.INVISIBLE else View.VISIBLE
                h.clearButton.setOnClickListener(ClickDispatcher(h, 4))
                h.searchButton.visibility =
                    if (edit.text == null || edit.text.length == 0) View.VISIBLE else View.GONE
                h.searchButton.setOnClickListener(ClickHandler(5, h.adapter, h))
            }
        } else {
            inner.onBindViewHolder(holder, position - 1)
        }
    }

    /**
     * One header holder is inflated and then reused, so its state survives recycling; a second is
     * inflated only while the first is still attached.
     */
    final override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        if (viewType == 3) {
            if (header == null || header!!.itemView.parent != null) {
                val inflater = LayoutInflater.from(parent.context)
                header = ClearButtonHolder(this, inflater.inflate(2131558591, parent, false))
            }
            return header!!
        }
        return inner.onCreateViewHolder(parent, viewType)
    }

    /**
     * Focus is recorded as the header leaves the window, so the next bind can request it again.
     */
    final override fun onViewDetachedFromWindow(holder: RecyclerView.ViewHolder) {
        if (holder is ClearButtonHolder) {
            val h = header
            holder.hadFocus = h?.editText?.hasFocus() ?: false
        }
        super.onViewDetachedFromWindow(holder)
    }
}
