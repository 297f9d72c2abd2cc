/*
 * Forwards a click on an ActionSheet option: it dismisses the sheet's dialog if there is one, then
 * calls the sheet's callback with the type plus one. Types 0-4 give 1-5, and any other type gives
 * 6.
 */
package app.chat.ui

import android.view.View
import com.google.android.material.bottomsheet.BottomSheetDialog

internal class SheetOptionListener(val dialog: ActionSheet, val type: Int) : View.OnClickListener {
    override fun onClick(v: View) {
        when (type) {
            0 -> {
                (dialog.dialog as BottomSheetDialog?)?.dismiss()
                dialog.callback(1)
            }
            1 -> {
                (dialog.dialog as BottomSheetDialog?)?.dismiss()
                dialog.callback(2)
            }
            2 -> {
                (dialog.dialog as BottomSheetDialog?)?.dismiss()
                dialog.callback(3)
            }
            3 -> {
                (dialog.dialog as BottomSheetDialog?)?.dismiss()
                dialog.callback(4)
            }
            4 -> {
                (dialog.dialog as BottomSheetDialog?)?.dismiss()
                dialog.callback(5)
            }
            else -> {
                (dialog.dialog as BottomSheetDialog?)?.dismiss()
                dialog.callback(6)
            }
        }
    }
}
