// Stand-in for io.grpc.Attributes: an identity map of attribute keys to values.
package app.attributes

import java.util.IdentityHashMap

class MapHolder(val map: IdentityHashMap<AttributeKey, Any?>) {
    override fun toString(): String = map.toString()
}
