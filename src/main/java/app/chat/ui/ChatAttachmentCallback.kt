/*
 * Handles the status reported after a send attempt from the chat screen and picks one of three
 * outcomes by the first argument's integer value. Status 1 puts the draft back into the input and
 * shows an MMS-disabled dialog. Status 2 on API 22 and higher offers a SIM picker, where each item
 * carries a SimSelectAction for its subscription. Any other status plays a sound, resets the
 * message list's scroll position and calls ChatActivity.onMessageSent.
 */
package app.chat.ui

import android.net.Uri
import android.os.Build
import android.telephony.SubscriptionInfo
import androidx.core.content.res.ResourcesCompat
import com.soltetix.messenger.R
import com.soltetix.messenger.chat.ChatActivity
import ads.AlertDialogBuilder
import ads.ContextMenuBuilder
import app.dialog.SimSelectAction

class ChatAttachmentCallback(
    val chatActivity: ChatActivity,
    val draftText: String,
    val onSimSelected: () -> Unit
) : (Any?, Any?) -> Unit {
    override fun invoke(status: Any?, uriArg: Any?) {
        // The status must be a Number; any other type, or null, throws here.
        val intValue = (status as Number).toInt()
        val uri = uriArg as Uri?
        val activity = chatActivity
        if (intValue != 1) {
            // Status 2 below API 22 falls through to the sent path, because SubscriptionInfo only
            // exists from API 22.
            if (Build.VERSION.SDK_INT >= 22 && intValue == 2) {
                val subscriptions = activity.app.getActiveSubscriptions()
                val title = activity.getString(R.string.sim_card)
                val menu = ContextMenuBuilder(activity, title, "")
                subscriptions.forEachIndexed { index, item ->
                    val subInfo = item as SubscriptionInfo
                    // Icons are chosen by offset from ic_sim_1, so the subscription at index 1
                    // gets ic_sim_1 + 1; this relies on the SIM drawables having consecutive
                    // resource ids.
                    val res = R.drawable.ic_sim_1 + index
                    val resources = activity.resources
                    val drawable = ResourcesCompat.getDrawable(resources, res, null)
                    val iconTint = subInfo.iconTint
                    val name = subInfo.displayName.toString()
                    menu.addTextItem(drawable, iconTint, name, SimSelectAction(activity, draftText, subInfo, onSimSelected, 4))
                }
                menu.show()
            } else {
                activity.playRawResource(R.raw.egg_5)
                activity.getChatMessagesFragment()?.scrollPosition = -1
                ChatActivity.onMessageSent(activity, onSimSelected)
            }
        } else {
            // The input is only rewritten when its text differs from the draft.
            if (activity.getChatInputFragment()?.inputText != draftText) {
                activity.getChatInputFragment()?.setInputText(draftText)
            }
            val title = activity.getString(R.string.mms_disabled_title)
            val body = activity.getString(R.string.mms_disabled_body)
            val dialog = AlertDialogBuilder(activity, R.drawable.img_mms_cellular_data, title, body)
            val pricingLabel = activity.getString(R.string.sms_pricing)
            dialog.setButtonWithIcon(pricingLabel, 0, ChatActionCallback(activity, 4))
            dialog.showCloseButton(null)
            dialog.showDialogWithCancel()
        }
    }
}
