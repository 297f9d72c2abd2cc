// Stands in for activity's renamed fully-drawn reporter: a reports once and runs the callbacks waiting for it.
package androidx.activity

class l_2 {
    @JvmField var reported = false
    @JvmField val callbacks = ArrayList<Runnable>()

    companion object {
        @JvmStatic
        fun a(reporter: l_2) {
            synchronized(reporter) {
                if (reporter.reported) return
                reporter.reported = true
                reporter.callbacks.forEach { it.run() }
                reporter.callbacks.clear()
            }
        }
    }
}
