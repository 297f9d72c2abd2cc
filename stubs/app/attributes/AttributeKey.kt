// Stand-in for io.grpc.Attributes.Key: an identity key with a name for debugging.
package app.attributes

class AttributeKey(private val name: String) {
    override fun toString(): String = name
}
