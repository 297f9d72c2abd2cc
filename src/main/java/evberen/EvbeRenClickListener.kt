package evberen

import android.view.View
import com.soltetix.messenger.sticker.EvbeRenFragment

/**
 * Mode 0 turns star loading on and any other mode turns it off; the flag is set before refresh so
 * refresh sees it.
 */
internal class EvbeRenClickListener(private val fragment: EvbeRenFragment, private val mode: Int) : View.OnClickListener {
    override fun onClick(v: View) {
        when (mode) {
            0 -> {
                fragment.loadStars = true
                fragment.refresh()
                return
            }
            else -> {
                fragment.loadStars = false
                fragment.refresh()
            }
        }
    }
}
