package ads

import android.app.Dialog

/** Something that shows a dialog, which CancelDialogClickListener cancels. */
interface DialogHost {
    val dialog: Dialog?
}
