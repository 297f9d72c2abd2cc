// Stand-in for core's WindowInsetsControllerCompat.Impl20: the view whose insets it controls before API 30.
package insets

import android.view.View

class LegacyInsetsController(@JvmField val view: View?, @JvmField val kind: Int)
