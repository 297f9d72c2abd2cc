// Stand-in for Play Billing's BillingResult (response code and debug message of a billing call), under the name the app's copy uses.
package app.db2

class BillingResult(@JvmField val a: Int, @JvmField val b: String) {
    val responseCode: Int get() = a
    val debugMessage: String get() = b

    class Builder {
        var responseCode: Int = 0
        var debugMessage: String = ""

        fun build(): BillingResult = BillingResult(responseCode, debugMessage)
    }

    companion object {
        @JvmStatic
        fun newBuilder(): Builder = Builder()
    }
}
