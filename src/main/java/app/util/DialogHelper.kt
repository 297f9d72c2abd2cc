package app.util

import app.notify.BaseActivity

object DialogHelper {
    /** Asks for a rating: the in-app review, or the store page once rated. */
    @JvmStatic
    fun showRateDialog(activity: BaseActivity) = app.utils.DialogHelper.rateApp(activity)

    @JvmStatic
    fun showDialog(activity: BaseActivity) = app.utils.DialogHelper.rateApp(activity)
}
