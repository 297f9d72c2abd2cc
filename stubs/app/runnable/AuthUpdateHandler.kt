// Stand-in for androidx.core.app.ActivityRecreator's statics: the activity-thread members it reaches by reflection.
package app.runnable

import android.app.Activity
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import java.lang.reflect.Field
import java.lang.reflect.Method

object AuthUpdateHandler {
    @JvmField val mainHandler = Handler(Looper.getMainLooper())

    private val activityThreadClass: Class<*>? = try { Class.forName("android.app.ActivityThread") } catch (t: Throwable) { null }

    @JvmField val mainThreadField: Field = Activity::class.java.getDeclaredField("mMainThread").apply { isAccessible = true }
    @JvmField val tokenField: Field = Activity::class.java.getDeclaredField("mToken").apply { isAccessible = true }

    @JvmField val performStopActivity3ParamsMethod: Method? =
        method("performStopActivity", IBinder::class.java, Boolean::class.javaPrimitiveType!!, String::class.java)
    @JvmField val performStopActivity2ParamsMethod: Method? =
        method("performStopActivity", IBinder::class.java, Boolean::class.javaPrimitiveType!!)
    @JvmField val requestRelaunchActivityMethod: Method? = method(
        "requestRelaunchActivity", IBinder::class.java, List::class.java, List::class.java, Int::class.javaPrimitiveType!!,
        Boolean::class.javaPrimitiveType!!, android.content.res.Configuration::class.java, android.content.res.Configuration::class.java,
        Boolean::class.javaPrimitiveType!!, Boolean::class.javaPrimitiveType!!,
    )

    private fun method(name: String, vararg types: Class<*>): Method? = try {
        activityThreadClass?.getDeclaredMethod(name, *types)?.apply { isAccessible = true }
    } catch (t: Throwable) {
        null
    }
}
