package app.values

interface NamedValueLookup {
    fun findByName(name: String): Value?
}
