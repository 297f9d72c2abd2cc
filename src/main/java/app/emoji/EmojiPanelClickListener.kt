/*
 * Handles the emoji panel's two buttons, chosen by mId: 0 sends a delete key to the focused text
 * field, and any other value starts the emoji font download. The backspace path builds its input
 * connection from the activity's focused view once and caches it on the fragment.
 */
package app.emoji

import android.view.KeyEvent
import android.view.View
import app.chat.ui.ChatTaskRunnable
import app.download.EmojiFontUtils
import app.notify.BaseActivity
import com.bumptech.glide.c_2

class EmojiPanelClickListener(val emojiFragment: EmojiFragment, val mId: Int) : View.OnClickListener {
    override fun onClick(v: View) {
        when (mId) {
            0 -> {
                // Backspace: send a delete key to the focused text field
                var inputConnection: EditTextInputConnection? = emojiFragment.inputConnection
                // Builds a connection only when none is cached. With no activity or no focused
                // view it stays null and the click does nothing.
                if (inputConnection == null) {
                    val activity = emojiFragment.activity
                    if (activity != null) {
                        val currentFocus = activity.currentFocus
                        if (currentFocus != null) {
                            inputConnection = EditTextInputConnection(currentFocus)
                        }
                    }
                }
                emojiFragment.inputConnection = inputConnection
                // Only a key-down event is sent, on the cached connection even if focus has since
                // moved.
                inputConnection?.sendKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL))
            }
            else -> {
                if (c_2.e(v.getContext()).isNetworkConnected()) {
                    val filename = "emojione_android.ttf"
                    EmojiFontUtils.startDownload(v.getContext(), filename)
                    // Posted to the view, so it runs on the UI thread after this click returns.
                    v.post(ChatTaskRunnable(emojiFragment, 7))
                } else {
                    var baseActivity: BaseActivity? = null
                    val activity = emojiFragment.activity
                    // Without a BaseActivity host, no dialog is shown.
                    if (activity is BaseActivity) baseActivity = activity
                    baseActivity?.showNoInternetDialog()
                }
            }
        }
    }
}
