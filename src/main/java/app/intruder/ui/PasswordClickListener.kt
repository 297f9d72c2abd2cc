package app.intruder.ui

import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.widget.Button
import androidx.appcompat.app.AlertDialog
import app.click.ActionClickListener
import com.soltetix.messenger.lock.PasswordActivity

class PasswordClickListener(
    val binding: PasswordActivity,
    val action: Int,
) : View.OnClickListener
{
    override fun onClick(view: View?) {
        with (binding) {
            // A nonzero action opens the dialog; 0 behaves like the back button.
            if (action != 0) {
                val dialogView: View = layoutInflater.inflate(2131558510, null)
                val dialog: Dialog = AlertDialog.Builder(this, 0)
                    .setView(dialogView)
                    .show()
                // A transparent window background leaves only the inflated layout visible, without
                // the default dialog frame.
                dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
                // The dialog is passed to the action 23 handler so it can act on this same dialog.
                dialogView.findViewById<Button>(2131362012)!!
                    .setOnClickListener(ActionClickListener(23, this, dialog))
            }
            else onBackPressed()
        }
    }
}
