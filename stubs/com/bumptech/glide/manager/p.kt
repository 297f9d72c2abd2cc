// Stands in for Play Billing's BillingFlowParams under the renamed name the app uses: a = package name given, b = sub-params, c = product details params, d = SKU details; g() = newBuilder.
package com.bumptech.glide.manager

class p {
    @JvmField var a = false
    @JvmField var b: Any? = null
    @JvmField var c: Any? = null
    @JvmField var d: ArrayList<*>? = null

    class Builder {
        var skuDetailsList: ArrayList<*>? = null

        fun build(): p {
            val list = skuDetailsList
            require(!list.isNullOrEmpty()) { "Details of the products must be provided." }
            require(!list.contains(null)) { "SKU cannot be null." }
            return p().also { it.d = ArrayList(list) }
        }
    }

    companion object {
        @JvmStatic
        fun g() = Builder()
    }
}
