package app.util

import android.view.View
import android.widget.EditText
import android.widget.ImageButton
import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView
import com.soltetix.messenger.R
import com.soltetix.messenger.utils.EmptyListView

/** Views of the chats_tab layout. */
class ChatsTabBinding(
    val root: LinearLayout,
    val searchLayout: LinearLayout,
    val searchField: EditText,
    val clearButton: ImageButton,
    val voiceButton: ImageButton,
    val prevButton: ImageButton,
    val nextButton: ImageButton,
    val recyclerView: RecyclerView,
    val emptyView: EmptyListView,
) {
    val searchInput: EditText get() = searchField
    val searchIcon: ImageButton get() = voiceButton
    val previousButton: ImageButton get() = prevButton
    val c: RecyclerView get() = recyclerView

    companion object {
        @JvmStatic
        fun bind(view: View) = ChatsTabBinding(
            view as LinearLayout,
            view.requireViewById(R.id.searchLayout),
            view.requireViewById(R.id.searchField),
            view.requireViewById(R.id.clearButton),
            view.requireViewById(R.id.voiceButton),
            view.requireViewById(R.id.prevButton),
            view.requireViewById(R.id.nextButton),
            view.requireViewById(R.id.recyclerView),
            view.requireViewById(R.id.emptyView),
        )
    }
}
