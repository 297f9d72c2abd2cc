/*
 * A one-argument callback bound to one tab index. A value of 0 removes that tab's badge. Any other
 * value creates or reuses the badge, sets its background to the tabIndicator color and shows the
 * number. If no tab exists at the index, getTabAt returns null and nothing happens.
 */
package app.contacts

import androidx.core.content.ContextCompat
import com.soltetix.messenger.R
import com.soltetix.messenger.main.MainActivity
import kotlin.jvm.internal.Lambda

class TabBadgeUpdater(val activity: MainActivity, val index: Int) : Lambda<Unit>(1), Function1<Int, Unit> {
    override fun invoke(value: Int) {
        if (value == 0) {
            activity.tabLayout().getTabAt(index)?.removeBadge()
        } else {
            activity.tabLayout().getTabAt(index)?.orCreateBadge?.also { badgeDrawable ->
                badgeDrawable.setBackgroundColor(ContextCompat.getColor(activity, R.color.tabIndicator))
                badgeDrawable.setNumber(value)
            }
        }
    }
}
