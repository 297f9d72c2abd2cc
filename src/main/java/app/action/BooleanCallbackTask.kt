package app.action

/** Tells a banner request that no ad was loaded. */
class BooleanCallbackTask(val callback: (Boolean) -> Unit) : Runnable {
    override fun run() = callback(false)
}
