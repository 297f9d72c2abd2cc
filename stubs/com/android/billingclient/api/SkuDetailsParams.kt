// Stand-in for Play Billing's SkuDetailsParams (the SKUs a details query asks for, and their type).
package com.android.billingclient.api

class SkuDetailsParams private constructor(val skusList: List<String>, val skuType: String) {
    class Builder {
        private var skus: List<String>? = null
        private var type: String? = null

        fun setSkusList(list: List<String>): Builder = apply { skus = ArrayList(list) }

        fun setType(type: String): Builder = apply { this.type = type }

        fun build(): SkuDetailsParams = SkuDetailsParams(
            requireNotNull(skus) { "SKU list must be set" },
            requireNotNull(type) { "SKU type must be set" },
        )
    }

    companion object {
        @JvmStatic
        fun newBuilder(): Builder = Builder()
    }
}
