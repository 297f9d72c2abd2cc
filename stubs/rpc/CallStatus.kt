// Stands in for gRPC's Status (renamed): a call's outcome code and its description.
package rpc

class CallStatus private constructor(@JvmField val code: String, @JvmField val description: String?) {
    fun withDescription(description: String?): CallStatus = CallStatus(code, description)

    override fun toString(): String = if (description == null) code else "$code: $description"

    companion object {
        @JvmField val CANCELLED = CallStatus("CANCELLED", null)
    }
}
