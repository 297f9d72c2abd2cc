// Stands in for Glide's GroupedLinkedMap.LinkedEntry (package-private there): a key's values, linked in a circular list.
package app.pool

class Node(@JvmField val key: PoolKey?) {
    @JvmField var list: ArrayList<Any?>? = null
    @JvmField var next: Node? = this
    @JvmField var prev: Node? = this
}
