/*
 * Runs one of two splash-screen actions, chosen by kind. Kind 0 clears showingOpenAd and resumes
 * continueOnCreate. Any other kind queries the SMS conversations provider and passes the cursor to
 * the app's conversation cache, closing it afterward. A null cursor makes the result null.
 */
package app.notify

import android.provider.Telephony
import com.soltetix.messenger.SplashActivity

class SplashTask(
    val activity: SplashActivity,
    val kind: Int,
) : () -> Unit? {

    override fun invoke(): Unit? {
        return when (kind) {
            0 -> {
                val splash = activity
                splash.showingOpenAd = false
                splash.continueOnCreate()
            }

            else -> {
                val splash = activity
                splash.contentResolver.query(
                    Telephony.Sms.Conversations.CONTENT_URI, null, null, null, null
                )
                    ?.use { c -> splash.app.conversationContactCache.loadConversations(c) }
            }
        }
    }
}
