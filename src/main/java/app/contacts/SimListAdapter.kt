/*
 * Adapter for the SIM choice screen. It shows one row per subscription plus a last row for the
 * default choice, and each row has a switch that is checked when its id matches the stored
 * subscription id. Changing a switch saves that row's id, or -1 for the default row, through its
 * listener. The listener then posts notifyDataSetChanged, so every row is rebound against the new
 * value.
 */
package app.contacts

import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.telephony.SubscriptionInfo
import android.view.ViewGroup
import android.widget.ImageView
import androidx.appcompat.widget.SwitchCompat
import androidx.recyclerview.widget.RecyclerView
import app.dialog.SimItemViewHolder
import app.notify.AppPreferences
import com.soltetix.messenger.R
import com.soltetix.messenger.main.SettingsSimActivity

class SimListAdapter(
  private val subscriptions: ArrayList<SubscriptionInfo>,
  private val activity: SettingsSimActivity,
  private val preferences: AppPreferences,
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
  /**
   * The +1 is the default row at position subscriptions.size.
   */
  override fun getItemCount(): Int = subscriptions.size + 1

  override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
    return SimItemViewHolder(
      activity.layoutInflater.inflate(R.layout.sim_item, parent, false)
    )
  }

  override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
    if (position < subscriptions.size) {
      val subscription = subscriptions[position]
      val logo = holder.itemView.findViewById<ImageView>(R.id.subscription_logo)!!
      logo.setImageResource(
        logo.resources.getIdentifier(
          String.format("ic_sim%d", position % 5 + 1),
          "drawable",
          activity.packageName,
        )
      )
      logo.setColorFilter(PorterDuffColorFilter(subscription.iconTint, PorterDuff.Mode.SRC_ATOP))
      holder.itemView.findViewById<SwitchCompat>(R.id.subscription_toggle)!!.run {
        text = subscription.displayName
        // The old listener is removed before isChecked is set, so rebinding a recycled row does
        // not fire a listener and rewrite the preference.
        setOnCheckedChangeListener(null)
        isChecked = preferences.subscriptionId == subscription.subscriptionId
        setOnCheckedChangeListener(SimSwitchListener(preferences, subscription, this, this@SimListAdapter))
      }
      return
    }

    holder.itemView.findViewById<ImageView>(R.id.subscription_logo)!!.setImageResource(R.drawable.ic_sim_card)
    holder.itemView.findViewById<SwitchCompat>(R.id.subscription_toggle)!!.run {
      text = activity.getString(R.string.sim_default_subscription)
      setOnCheckedChangeListener(null)
      // The default row is checked when the stored id is -1.
      isChecked = preferences.subscriptionId == -1
      setOnCheckedChangeListener(DefaultSimSwitchListener(preferences, this, this@SimListAdapter))
    }
  }
}
