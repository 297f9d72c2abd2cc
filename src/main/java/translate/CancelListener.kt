package translate

import android.content.DialogInterface
import callback.BooleanCallback

/** The language picker's cancel button: closes the picker and answers "no language" (null). */
class CancelListener(private val listener: BooleanCallback) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {
        dialog?.dismiss()
        listener(null)
    }
}
