/*
 * Handles two walking-mode dialog buttons. Action 0 behaves like back. Any other action saves
 * walkingModeShown, sets result -1 (RESULT_OK) and closes the dialog.
 */
package app.chat.ui

import android.view.View

import com.soltetix.messenger.chat.WalkingModeDialog

internal class WalkingModeClickListener(
    private val dialog: WalkingModeDialog,
    private val action: Int
) : View.OnClickListener {
    override fun onClick(view: View?) {
        when (action) {
            0 -> {
                dialog.onBackPressed()
            }
            else -> {
                dialog.app.prefs.prefs.edit().putBoolean("walkingModeShown", true).apply()
                dialog.setResult(-1)
                dialog.finish()
            }
        }
    }
}
