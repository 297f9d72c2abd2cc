package app.util

import android.content.Context
import app.notify.BaseActivity

object DialogHelper {
    /** Asks for a rating: the in-app review, or the store page once rated. */
    @JvmStatic
    fun showRateDialog(activity: BaseActivity) = app.utils.DialogHelper.rateApp(activity)

    @JvmStatic
    fun showDialog(activity: BaseActivity) = app.utils.DialogHelper.rateApp(activity)

    /** Schedules sending of messages still waiting to go out (run after a send completes). */
    @JvmStatic
    fun show(context: Context) = app.utils.DialogHelper.refreshPendingMessages(context)
}
