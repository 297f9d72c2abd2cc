package intruder

import android.view.View
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager

/** activity_intruder's views: the record indicator list, toolbar and pager of records. */
class ActivityTracker(
    @JvmField val root: View,
    @JvmField val recycler: RecyclerView,
    @JvmField val toolbar: Toolbar,
    @JvmField val pager: ViewPager,
    @JvmField val kind: Int,
) {
    val visibleTabs: View get() = pager
    val viewPager: View get() = pager
    val recyclerView: View get() = recycler
}
