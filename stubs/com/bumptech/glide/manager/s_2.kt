// Stands in for a renamed future canceller: b = cancelled, e = setFuture (cancels the future at once when already cancelled).
package com.bumptech.glide.manager

import java.util.concurrent.Future

class s_2(private val lock: Any) {
    @JvmField var b = false
    private var future: Future<*>? = null

    fun e(future: Future<*>) {
        synchronized(lock) {
            if (!b) {
                this.future = future
                return
            }
        }
        future.cancel(false)
    }
}
