/*
 * Runnable that sets the chat activity's keyboard state, to 1 for kind 0 and to 0 for any other
 * kind.
 */
package zalvinia

import com.soltetix.messenger.zalvinia.ZalviNiaChatActivity

class ZalviNiaChatRunnable(val chatActivity: ZalviNiaChatActivity, val kind: Int) : Runnable {
    override fun run() {
        when (kind) {
            0 -> {
                chatActivity.setKeyboardState(1)
            }
            else -> {
                chatActivity.setKeyboardState(0)
            }
        }
    }
}
