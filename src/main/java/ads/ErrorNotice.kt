package ads

/**
 * Posted result: tag 0 hands AdManager's reused banner to a banner callback; tag 25 ends a backup
 * that uploaded [argument] at 100% on a (progress, error) callback; tag 26 ends a restore with its
 * error on such a callback.
 */
@Suppress("UNCHECKED_CAST")
class ErrorNotice(val tag: Int, val target: Any?, val argument: Any?) : Runnable {
    constructor(manager: AdManager, callback: (Any?) -> Unit) : this(0, manager, callback)

    override fun run() {
        when (tag) {
            0 -> (argument as (Any?) -> Unit).invoke((target as AdManager).bannerView)
            25 -> (target as (Any?, Any?) -> Unit).invoke(100, null)
            else -> (target as (Any?, Any?) -> Unit).invoke(0, argument)
        }
    }
}
