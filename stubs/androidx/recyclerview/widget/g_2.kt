// Stands in for recyclerview's renamed AsyncListDiffer: update callback, current lists and scheduled generation.
package androidx.recyclerview.widget

class g_2(@JvmField val a: ListUpdateCallback) {
    @JvmField var e: List<*>? = null
    @JvmField var f: List<*> = emptyList<Any?>()
    @JvmField var g = 0

    /** Called once a new list is in place. */
    fun a(previousList: List<*>, commitCallback: Runnable?) {
        commitCallback?.run()
    }
}
