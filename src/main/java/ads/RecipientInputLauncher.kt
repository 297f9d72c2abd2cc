/*
 * Function object that, for kind 0 or 1, starts RecipientInputActivity from the held context, and
 * for any other kind shows the DialogHelper dialog; it returns Unit in every case.
 */
package ads

import android.content.Context
import android.content.Intent
import com.soltetix.messenger.chat.RecipientInputActivity
import app.util.DialogHelper

class RecipientInputLauncher(
    val context: Context,
    val kind: Int
) : () -> Any {
    override fun invoke(): Any {
        when (kind) {
            0 -> context.startActivity(Intent(context, RecipientInputActivity::class.java))
            1 -> context.startActivity(Intent(context, RecipientInputActivity::class.java))
            else -> DialogHelper.show(context)
        }
        return Unit
    }
}
