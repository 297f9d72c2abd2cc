package bindings

import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import com.soltetix.messenger.R

/** activity_location's views. */
class PremiumSaleBinding private constructor(
    @JvmField val root: View,
    @JvmField val toolbar: Toolbar,
    @JvmField val address: TextView,
    @JvmField val button: Button,
    @JvmField val myLocation: View,
    @JvmField val progress: ProgressBar,
) {
    val progressBar: ProgressBar get() = progress

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater): PremiumSaleBinding {
            val view = inflater.inflate(R.layout.activity_location, null, false)
            fun <T : View> need(id: Int): T = view.findViewById(id)
                ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(id))
            return PremiumSaleBinding(view, need(R.id.toolbar), need(R.id.address), need(R.id.button),
                need(R.id.my_location), need(R.id.progress))
        }
    }
}
