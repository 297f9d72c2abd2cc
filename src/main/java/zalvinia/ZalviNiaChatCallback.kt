/*
 * Callback for a ZalviNiaChatActivity whose argument depends on kind. Kind 0 takes a failed-send
 * count and shows a long snackbar when the count is above zero and the activity is not finishing.
 * Any other kind takes a thread id and reloads the messages fragment for it.
 */
package zalvinia

import androidx.constraintlayout.widget.ConstraintLayout
import com.google.android.material.snackbar.Snackbar
import com.soltetix.messenger.R
import com.soltetix.messenger.zalvinia.ZalviNiaChatActivity

class ZalviNiaChatCallback(val activity: ZalviNiaChatActivity, val kind: Int) : (Any?) -> Any? {
    override fun invoke(o: Any?): Any? {
        when (kind) {
            0 -> {
                val failedCount = o as Int?
                if (!activity.isFinishing && failedCount != null && failedCount > 0) {
                    Snackbar.make(
                        activity.binding.root as ConstraintLayout,
                        R.string.sms_cannot_be_sent,
                        Snackbar.LENGTH_LONG
                    )
                        .show()
                }
            }
            else -> {
                // A null thread id becomes 0 before the fragment reloads from it.
                val threadId = o as Long?
                val chatActivity = activity
                // Storing the id on the activity first means the reload and any later read of
                // currentThreadId use the same value.
                chatActivity.currentThreadId = threadId ?: 0L
                chatActivity.getChatMessagesFragment()?.reload(chatActivity.currentThreadId)
            }
        }
        return Unit
    }
}
