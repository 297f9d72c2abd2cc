// Stands in for activity's renamed fully-drawn reporter state: b = the pending on-draw runnable.
package androidx.activity

class k_2 {
    @JvmField var b: Runnable? = null
}
