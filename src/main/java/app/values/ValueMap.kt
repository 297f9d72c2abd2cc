package app.values

/** Values by name. */
class ValueMap(private val entries: Map<String, Value?>) : Value() {
    fun get(name: String): Value? = entries[name]
}
