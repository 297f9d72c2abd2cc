/*
 * Builds a card-styled panel of ways to restore connectivity, choosing which buttons to show from
 * the airplane mode setting read once at construction. With airplane mode on only the airplane
 * mode button shows; otherwise the mobile data and Wi-Fi settings buttons show. Each button's
 * click goes to a ViewClickListener with index 0, 1 or 2.
 */
package com.soltetix.messenger.utils

import ads.ViewClickListener

import android.content.Context
import android.provider.Settings
import android.util.AttributeSet
import android.util.DisplayMetrics
import android.view.View
import android.widget.LinearLayout

import com.soltetix.messenger.R

class NoInternetView(context: Context, attrs: AttributeSet) : LinearLayout(context, attrs) {

    var onClickedAway: (() -> Unit)? = null

    init {
        inflate(context, R.layout.merge_no_internet, this)
        this.setBackgroundResource(R.drawable.card_background)
        this.orientation = VERTICAL

        val metrics: DisplayMetrics = context.resources.displayMetrics
        val pad = (24 * metrics.density).toInt()
        this.setPadding(pad * 2, pad, pad * 2, pad)

        // Any nonzero value counts as on, and a missing setting reads as 0, meaning off.
        var isAirplaneModeOn = (Settings.System.getInt(context.contentResolver,
            Settings.System.AIRPLANE_MODE_ON, 0).let { 0 != it })

        val buttonAirplaneMode = this.findViewById<View>(R.id.buttonAirplaneMode)!!
        buttonAirplaneMode.visibility = if (isAirplaneModeOn) View.VISIBLE else View.GONE
        buttonAirplaneMode.setOnClickListener(ViewClickListener(buttonAirplaneMode, this, 0))

        val buttonMobileData = this.findViewById<View>(R.id.buttonMobileData)!!
        buttonMobileData.visibility = if (isAirplaneModeOn) View.GONE else View.VISIBLE
        buttonMobileData.setOnClickListener(ViewClickListener(buttonMobileData, this, 1))

        val buttonWifiSettings = this.findViewById<View>(R.id.buttonWifiSettings)!!
        buttonWifiSettings.visibility = if (isAirplaneModeOn) GONE else android.view.View.VISIBLE
        buttonWifiSettings.setOnClickListener(ViewClickListener(buttonWifiSettings, this, 2))
    }

}
