/*
 * Dismiss listener for a ChatBottomSheet. When the sheet's mode is 1 and it has a keyboard
 * activity, it restores that keyboard state. It then always runs the optional callback.
 */
package ads

import android.content.DialogInterface
import app.chat.ui.ChatBottomSheet
import app.notify.KeyboardActivity

class DismissHandler(
  private val owner: ChatBottomSheet,
  private val callback: (() -> Any?)?
) : DialogInterface.OnDismissListener {

  override fun onDismiss(di: DialogInterface) {
    (owner.keyboardActivity as KeyboardActivity?)?.run {
      if (owner.mode == 1) setKeyboardState(owner.mode)
    }
    callback?.invoke()
  }
}
