// Stands in for the standard library's SetBuilder (internal there): a set over a MapBuilder's keys.
package util.mapiter

class SuspendState(@JvmField val backing: MapBuilder<*, *>) {
    companion object {
        @JvmField val EMPTY = SuspendState(MapBuilder<Any?, Any?>(0).also { it.build() })
    }
}
