/*
 * Keeps the service's remote invalidation callbacks and drops a client's name-map entry when its
 * process dies.
 */
package app.invalidation

import android.os.RemoteCallbackList
import androidx.room.MultiInstanceInvalidationService
import androidx.room.callbackNameMap

class InvalidationCallbackList(val service: MultiInstanceInvalidationService) : RemoteCallbackList<IMultiInstanceInvalidationCallback>() {

    // Responsible for clearing out clients that died without unregistering.
    override fun onCallbackDied(callback: IMultiInstanceInvalidationCallback, cookie: Any) {
        // The cast throws ClassCastException if a callback was registered with a cookie that is
        // not an Int.
        service.callbackNameMap.remove(cookie as Int)
    }
}
