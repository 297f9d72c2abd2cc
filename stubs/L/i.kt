// Stands in for androidx.core:core-splashscreen's SplashScreen (renamed; not on Maven Central)
package L

import android.app.Activity
import android.view.View
import android.view.ViewTreeObserver

open class i(val activity: Activity) {
    /** install(): the app's themes carry no splash-screen attributes, so there is no theme to switch to. */
    open fun a() {}

    /** setKeepOnScreenCondition(): holds the first frame until the condition clears. */
    open fun b(condition: KeepOnScreenCondition) {
        val content = activity.findViewById<View>(android.R.id.content) ?: return
        content.viewTreeObserver.addOnPreDrawListener(object : ViewTreeObserver.OnPreDrawListener {
            override fun onPreDraw(): Boolean {
                if (condition.shouldKeepOnScreen()) return false
                content.viewTreeObserver.removeOnPreDrawListener(this)
                return true
            }
        })
    }
}
