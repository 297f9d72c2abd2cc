package app.chat.ui

import ads.DismissHandler
import android.view.View
import app.notify.KeyboardActivity
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog

/**
 * Bottom sheet over a chat screen. An open system keyboard ([mode] 1) is closed while the sheet
 * shows and reopened when it is dismissed.
 */
open class ChatBottomSheet(@JvmField val keyboardActivity: KeyboardActivity?) {
    @JvmField
    var dialog: BottomSheetDialog? = null

    @JvmField
    var mode = 0

    /** Shows [content] in a new sheet, fully open when [expanded]; [onDismiss] runs on dismissal. */
    fun show(content: View, expanded: Boolean, onDismiss: (() -> Any?)?) {
        mode = keyboardActivity?.keyboardState ?: 0
        if (mode == 1) keyboardActivity?.setKeyboardState(0)
        dialog = BottomSheetDialog(content.context).apply {
            setContentView(content)
            if (expanded) behavior.state = BottomSheetBehavior.STATE_EXPANDED
            setOnDismissListener(DismissHandler(this@ChatBottomSheet, onDismiss))
            show()
        }
    }
}
