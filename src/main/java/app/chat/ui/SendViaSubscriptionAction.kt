/*
 * Sends an MMS through the chosen SIM's subscription id, passing recipient, optional attachment
 * data and body to the activity.
 */
package app.chat.ui

import android.telephony.SubscriptionInfo
import com.soltetix.messenger.chat.ChatActivity

class SendViaSubscriptionAction(
    val activity: ChatActivity,
    val recipient: String,
    val body: String,
    val attachmentData: ByteArray?,
    val subscription: SubscriptionInfo
) : () -> Unit {
    override fun invoke() {
        activity.sendMms(subscription.subscriptionId, recipient, attachmentData, body)
    }
}
