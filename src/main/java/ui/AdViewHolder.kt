package ui

import android.view.ViewGroup
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView
import com.soltetix.messenger.R

/** A banner ad for a dialog's ad container: full width, taller on tablets. */
class AdViewHolder(private val container: ViewGroup, private val isTablet: Boolean) {
    val itemView = AdView(container.context)

    fun setup() {
        itemView.adUnitId = container.context.getString(R.string.ad_unit_banner)
        val metrics = container.resources.displayMetrics
        itemView.setAdSize(AdSize((metrics.widthPixels / metrics.density).toInt(), if (isTablet) 90 else 50))
    }

    fun load() {
        itemView.loadAd(AdRequest.Builder().build())
    }
}
