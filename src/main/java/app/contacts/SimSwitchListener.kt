/*
 * Check listener for one subscription row. Any change, checked or unchecked, saves that
 * subscription's id under "subscriptionId" and posts a refresh so that all switches show the new
 * choice.
 */
package app.contacts

import android.telephony.SubscriptionInfo
import android.widget.CompoundButton
import androidx.appcompat.widget.SwitchCompat
import app.notify.AppPreferences

class SimSwitchListener(
  private val preferences: AppPreferences,
  private val subscription: SubscriptionInfo,
  private val toggle: SwitchCompat,
  private val adapter: SimListAdapter,
) : CompoundButton.OnCheckedChangeListener {
  override fun onCheckedChanged(button: CompoundButton, isChecked: Boolean) {
    preferences.prefs.edit().putInt("subscriptionId", subscription.subscriptionId).apply()
    toggle.post { adapter.notifyDataSetChanged() }
  }
}
