package app.common

import android.content.Context
import android.view.View
import config.AppConfig

object Globals {
    @JvmStatic
    val appContext: Context get() = AppConfig.appContext

    /** Passes a click on [view] to [callbacks] when it is a click listener. */
    @JvmStatic
    fun dispatchClick(callbacks: Any?, view: View) {
        (callbacks as? View.OnClickListener)?.onClick(view)
    }
}
