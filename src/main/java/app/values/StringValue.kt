package app.values

class StringValue(private val value: String) : Value() {
    fun getAsString(): String = value

    override fun toString(): String = value
}
