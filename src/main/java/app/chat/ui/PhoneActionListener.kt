/*
 * Click handler for a vCard telephone entry. Action 0 opens the dialer with a tel: URI, and any
 * other value opens an SMS composer with an smsto: URI. Both are started through
 * BaseActivity.startActivityWithAd.
 */
package app.chat.ui

import android.content.Intent
import android.net.Uri
import android.view.View
import ezvcard.property.Telephone
import app.notify.BaseActivity

class PhoneActionListener(
    val anchorView: View,
    val phone: Telephone,
    val actionType: Int
) : View.OnClickListener {
    override fun onClick(view: View) {
        val telephone = phone
        val anchor = anchorView
        if (actionType != 0) {
            val context = anchor.context
            // Clicks do nothing when the view's context is not a BaseActivity.
            val baseActivity = context as? BaseActivity ?: return
            val intent = Intent("android.intent.action.SENDTO").setData(Uri.parse("smsto:${telephone.text}"))
            baseActivity.startActivityWithAd(intent, null)
            return
        }
        val context = anchor.context
        val baseActivity = context as? BaseActivity ?: return
        val intent = Intent("android.intent.action.DIAL").setData(Uri.parse("tel:${telephone.text}"))
        baseActivity.startActivityWithAd(intent, null)
    }
}
