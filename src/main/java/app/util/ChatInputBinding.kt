package app.util

import android.view.View
import android.widget.Button
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.TextView
import com.soltetix.messenger.R
import com.soltetix.messenger.utils.ImeEditText

/**
 * Views of the fragment_chat_input layout. The notice shown for an address that is not a phone
 * number has no view in the layout, so bind adds it to the row, hidden.
 */
class ChatInputBinding(
    val root: LinearLayout,
    val mediaButtons: LinearLayout,
    val chatInputAddMedia: ImageButton,
    val cameraButton: ImageButton,
    val chatInputSim: ImageButton,
    val translateButton: ImageButton,
    val chatInputMode: ImageButton,
    val btnOpenEmoji: ImageButton,
    val editText: ImeEditText,
    val chatInputClear: Button,
    val cancel: ImageButton,
    val chatInputSchedule: ImageButton,
    val geo: ImageButton,
    val pinView: ImageButton,
    val floatMap: ImageButton,
    val counterText: TextView,
    val micButton: ImageButton,
    val sendFloat: ImageButton,
    val invalidAddressText: TextView,
) {
    val inputField: ImeEditText get() = editText
    val inputText: ImeEditText get() = editText
    val messageInput: ImeEditText get() = editText
    val inputLayout: View get() = editText
    val sendButton: ImageButton get() = sendFloat
    val simButton: ImageButton get() = chatInputSim
    val scheduleIcon: ImageButton get() = chatInputSchedule
    val attachButton: View get() = mediaButtons
    val invalidAddressLayout: View get() = invalidAddressText

    companion object {
        @JvmStatic
        fun bind(view: View): ChatInputBinding {
            val root = view as LinearLayout
            val notice = TextView(root.context).apply { visibility = View.GONE }
            root.addView(notice, LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f))
            return ChatInputBinding(
                root,
                root.findViewById(R.id.mediaButtons),
                root.findViewById(R.id.chatInputAddMedia),
                root.findViewById(R.id.cameraButton),
                root.findViewById(R.id.chatInputSim),
                root.findViewById(R.id.translateButton),
                root.findViewById(R.id.chatInputMode),
                root.findViewById(R.id.btnOpenEmoji),
                root.findViewById(R.id.editText),
                root.findViewById(R.id.chatInputClear),
                root.findViewById(R.id.cancel),
                root.findViewById(R.id.chatInputSchedule),
                root.findViewById(R.id.geo),
                root.findViewById(R.id.pinView),
                root.findViewById(R.id.floatMap),
                root.findViewById(R.id.counterText),
                root.findViewById(R.id.micButton),
                root.findViewById(R.id.sendFloat),
                notice,
            )
        }
    }
}
