// Stand-in for androidx.customview.poolingcontainer's PoolingContainerListenerHolder: a view's pooling listeners.
package tags

class ViewTagHolder {
    val listeners = ArrayList<Any?>()
}
