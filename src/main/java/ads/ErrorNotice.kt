package ads

/**
 * Posted result: tag 0 hands AdManager's reused banner to a banner callback; tag 26 ends a restore
 * with its error on a (progress, error) callback.
 */
@Suppress("UNCHECKED_CAST")
class ErrorNotice(val tag: Int, val target: Any?, val argument: Any?) : Runnable {
    constructor(manager: AdManager, callback: (Boolean) -> Unit) : this(0, manager, callback)

    override fun run() {
        when (tag) {
            0 -> (argument as (Any?) -> Unit).invoke((target as AdManager).bannerView)
            else -> (target as (Any?, Any?) -> Unit).invoke(0, argument)
        }
    }
}
