package app.contacts

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.soltetix.messenger.R

/** A conversation row: name, last message, date and the Telegram online badge. */
class ConversationViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    val nameView: TextView = view.findViewById(R.id.conversationName)!!
    val snippetView: TextView = view.findViewById(R.id.conversationSnippet)!!
    val dateView: TextView = view.findViewById(R.id.conversationDate)!!
    val onlineBadge: ImageView = view.findViewById(R.id.conversationOnline)!!

    /** When the row was last tapped, so a double tap opens the chat only once. */
    var stableId = 0L
}
