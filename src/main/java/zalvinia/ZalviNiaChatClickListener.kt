/*
 * Click handler for the chat screen, where kind 0 leaves the chat for ZalviNiaActivity and any
 * other kind shows info or opens that activity.
 */
package zalvinia

import android.content.Intent
import android.view.View
import notification.NotificationHelper
import com.soltetix.messenger.zalvinia.ZalviNiaActivity
import com.soltetix.messenger.zalvinia.ZalviNiaChatActivity

class ZalviNiaChatClickListener(val chatActivity: ZalviNiaChatActivity, val kind: Int) : View.OnClickListener {

    override fun onClick(v: View) {
        when (kind) {
            0 -> {
                    // Finishes this chat before opening ZalviNiaActivity with the turn-on extra set.
                    chatActivity.finish()
                    chatActivity.startActivity(
                        Intent(chatActivity, ZalviNiaActivity::class.java)
                            .putExtra("com.soltetix.messenger.zalvinia.EXTRA_TURNON", true)
                    )
                }
            else -> {
                // In a ZalviNia thread the info is always shown. Otherwise ZalviNiaActivity opens
                // only while status is not 3, so with status 3 the click does nothing.
                if (chatActivity.isZalviNiaThread()) {
                    NotificationHelper.showZalviNiaInfo(chatActivity)
                } else if (chatActivity.app.zalviNia.status != 3) {
                    chatActivity.startActivity(Intent(chatActivity, ZalviNiaActivity::class.java))
                }
            }
        }

    }
}
