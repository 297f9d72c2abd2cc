package app.chat.ui

import android.content.Context
import android.content.res.ColorStateList
import android.os.Bundle
import android.widget.Button
import com.soltetix.messenger.R

/** The microphone's choice, dictation (1) or a voice message (2), in the chat's colour. */
class ThemedActionDialog(context: Context, private val color: Int, onChoice: (Int) -> Unit) : OptionDialog(context, onChoice) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.themed_action_dialog)
        val first = requireViewById<Button>(R.id.themedActionFirst)
        val second = requireViewById<Button>(R.id.themedActionSecond)
        first.backgroundTintList = ColorStateList.valueOf(color)
        second.backgroundTintList = ColorStateList.valueOf(color)
        first.setOnClickListener(DialogButtonClickListener(this, 1))
        second.setOnClickListener(DialogButtonClickListener(this, 3))
        requireViewById<Button>(R.id.themedActionCancel).setOnClickListener(DialogButtonClickListener(this, 0))
    }
}
