// Stand-in for kotlinx.coroutines.android.AndroidExceptionPreHandler: on API 26-27 hands uncaught coroutine errors to the platform pre-handler.
package providers

import android.os.Build
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext

class DefaultServiceProvider : AbstractCoroutineContextElement(CoroutineExceptionHandler), CoroutineExceptionHandler {
    override fun handleException(context: CoroutineContext, exception: Throwable) {
        if (Build.VERSION.SDK_INT !in 26..27) return
        val preHandler = try {
            Thread::class.java.getDeclaredMethod("getUncaughtExceptionPreHandler").invoke(null) as? Thread.UncaughtExceptionHandler
        } catch (e: Throwable) {
            null
        }
        preHandler?.uncaughtException(Thread.currentThread(), exception)
    }
}
