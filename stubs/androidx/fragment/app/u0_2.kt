// Stands in for fragment's renamed SpecialEffectsController.Operation: c is its fragment, whose transition callbacks are package-private.
package androidx.fragment.app

import androidx.core.app.SharedElementCallback

class u0_2(fragment: Fragment) {
    class Target(private val fragment: Fragment) {
        fun getEnterTransitionCallback(): SharedElementCallback? = fragment.getEnterTransitionCallback()
    }

    @JvmField val c = Target(fragment)
}
