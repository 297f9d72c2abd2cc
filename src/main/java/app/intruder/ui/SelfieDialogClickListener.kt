package app.intruder.ui

import android.app.Activity
import android.view.View
import com.soltetix.messenger.lock.IntruderSelfieDialog

class SelfieDialogClickListener(
    val binding: IntruderSelfieDialog,
    val action: Int
) : View.OnClickListener
{
    override fun onClick(view: View?) {
        with (binding) {
            // Any nonzero action confirms with RESULT_OK and closes; 0 behaves like the back
            // button.
            if (action != 0) {
                setResult(Activity.RESULT_OK)
                finish()
            }
            else onBackPressed()
        }
    }
}
