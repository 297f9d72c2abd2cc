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
    val buttonVoice: ImageButton get() = chatInputAddMedia
    val layoutVoiceNotes: View get() = root.requireViewById(R.id.layoutVoiceNotes)
    val textViewPlay: TextView get() = root.requireViewById(R.id.textViewPlay)
    val imageViewStop: View get() = root.requireViewById(R.id.imageViewStop)
    val imageViewCancel: View get() = root.requireViewById(R.id.imageViewCancel)

    companion object {
        @JvmStatic
        fun bind(view: View): ChatInputBinding {
            val root = view as LinearLayout
            val notice = TextView(root.context).apply { visibility = View.GONE }
            root.addView(notice, LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f))
            return ChatInputBinding(
                root,
                root.requireViewById(R.id.mediaButtons),
                root.requireViewById(R.id.chatInputAddMedia),
                root.requireViewById(R.id.cameraButton),
                root.requireViewById(R.id.chatInputSim),
                root.requireViewById(R.id.translateButton),
                root.requireViewById(R.id.chatInputMode),
                root.requireViewById(R.id.btnOpenEmoji),
                root.requireViewById(R.id.editText),
                root.requireViewById(R.id.chatInputClear),
                root.requireViewById(R.id.cancel),
                root.requireViewById(R.id.chatInputSchedule),
                root.requireViewById(R.id.geo),
                root.requireViewById(R.id.pinView),
                root.requireViewById(R.id.floatMap),
                root.requireViewById(R.id.counterText),
                root.requireViewById(R.id.micButton),
                root.requireViewById(R.id.sendFloat),
                notice,
            )
        }
    }
}
