package evberen

import android.view.View
import com.soltetix.messenger.sticker.EvbeRenFragment

/**
 * Mode 0 turns grid mode on and any other mode turns it off; the flag is set before updateList so
 * updateList sees it.
 */
internal class EvbeRenClickListener(private val fragment: EvbeRenFragment, private val mode: Int) : View.OnClickListener {
    override fun onClick(v: View) {
        when (mode) {
            0 -> {
                fragment.gridMode = true
                fragment.updateList()
                return
            }
            else -> {
                fragment.gridMode = false
                fragment.updateList()
            }
        }
    }
}
