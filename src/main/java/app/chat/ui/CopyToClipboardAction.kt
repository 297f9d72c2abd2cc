/*
 * Copies text to the clipboard as a plain-text clip, with the text also used as its label, then
 * shows a short toast. Kind 0 picks one toast message and every other kind picks another.
 */
package app.chat.ui

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.widget.Toast

class CopyToClipboardAction(val context: Context, val text: String, val kind: Int) : () -> Unit {
    override fun invoke() {
        when (kind) {
            0 -> {
                (context.getSystemService("clipboard") as ClipboardManager).setPrimaryClip(ClipData.newPlainText(text, text))
                Toast.makeText(context, 2131952341, 0).show()
            }

            else -> {
                (context.getSystemService("clipboard") as ClipboardManager).setPrimaryClip(ClipData.newPlainText(text, text))
                Toast.makeText(context, 2131951760, 0).show()
            }
        }
    }
}
