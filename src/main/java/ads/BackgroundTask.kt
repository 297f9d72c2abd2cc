package ads

import android.os.Handler
import android.os.Looper
import android.util.Log

/**
 * Runs [action] on the executor's thread and hands its result to [callback] on the main thread; a
 * failing action is logged and answers null.
 */
class BackgroundTask(val action: () -> Any?, val callback: ((Any?) -> Any?)?) : Runnable {
    override fun run() {
        val result = try {
            action()
        } catch (e: Exception) {
            Log.e("App.runInBackground", "Background task failed", e)
            null
        }
        val cb = callback ?: return
        Handler(Looper.getMainLooper()).post { cb(result) }
    }
}
