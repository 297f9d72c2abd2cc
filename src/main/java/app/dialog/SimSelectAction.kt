package app.dialog

import android.telephony.SubscriptionInfo
import com.soltetix.messenger.chat.ChatActivity

/** Sends the text again through the SIM the user picked (kind 4). */
class SimSelectAction(
    val activity: ChatActivity,
    val text: String,
    val subscription: SubscriptionInfo,
    val callback: () -> Unit,
    val kind: Int,
) : () -> Unit {
    override fun invoke() {
        activity.getChatInputFragment()?.selectSubscription(subscription, false)
        activity.sendTextMessage(text, callback)
    }
}
