/*
 * Check listener for the default row of the SIM list. Any change, checked or unchecked, stores -1
 * as the subscription id and posts a list refresh.
 */
package app.contacts

import android.widget.CompoundButton
import androidx.appcompat.widget.SwitchCompat
import app.notify.AppPreferences

class DefaultSimSwitchListener(
  private val preferences: AppPreferences,
  private val toggle: SwitchCompat,
  private val adapter: SimListAdapter,
) : CompoundButton.OnCheckedChangeListener {
  override fun onCheckedChanged(button: CompoundButton, isChecked: Boolean) {
    preferences.prefs.edit().putInt("subscriptionId", -1).apply()
    // Posting makes the refresh run after this check-change callback returns, not during it.
    toggle.post { adapter.notifyDataSetChanged() }
  }
}
