package app.action

/** Tells a banner request that no ad was loaded (no AdView). */
class BooleanCallbackTask(val callback: (Any?) -> Unit) : Runnable {
    override fun run() = callback(null)
}
