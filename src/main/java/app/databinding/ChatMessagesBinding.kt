package app.databinding

import android.view.View
import android.widget.ImageButton
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView

/** fragment_chat_messages's views, set by the fragment that inflates it. */
class ChatMessagesBinding {
    lateinit var root: ConstraintLayout
    lateinit var messagesDateButton: ImageButton
    lateinit var messagesList: RecyclerView

    val recyclerView: View get() = messagesList
}
