/*
 * Base class for the main screen's tab fragments: each subclass supplies its title, icon and
 * analytics event, and may override the tab title, collapsed-header support and hide handling.
 */
package app.contacts

import androidx.fragment.app.Fragment
import app.notify.AnalyticsEvent
import kotlin.jvm.internal.Lambda

abstract class BaseTabFragment(layoutResId: Int) : Fragment(layoutResId) {

    /**
     * Passes 0 as the layout resource, so Fragment inflates no layout from this constructor.
     */
    constructor() : this(0)

    abstract fun titleRes(): Int

    abstract fun iconRes(): Int

    open fun tabTitleRes(): Int {
        return titleRes()
    }

    open fun supportsCollapsedHeader(): Boolean {
        return false
    }

    open fun onTabHidden() {}

    abstract fun analyticsEvent(): AnalyticsEvent

    var callback: Lambda<*>? = null
}
