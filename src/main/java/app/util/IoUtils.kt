package app.util

import android.content.Context
import android.view.View

/** The app's view and context helpers; view lookup as in E3.IoUtils. */
object IoUtils {
    @JvmStatic
    val appContext: Context
        get() = app.util.appContext

    @JvmStatic
    fun findChildViewById(id: Int, rootView: View): View? = E3.IoUtils.findChildViewById(id, rootView)

    @JvmStatic
    @JvmName("findTypedChildViewById")
    @Suppress("UNCHECKED_CAST")
    fun <T : View> findChildViewById(id: Int, rootView: View): T? = E3.IoUtils.findChildViewById(id, rootView) as T?
}
