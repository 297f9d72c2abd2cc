// Stand-in for Play Billing's Purchase: the purchase JSON the store signs, read as the app's copy does (c, a(), b()).
package com.android.billingclient.api

import org.json.JSONObject

/** The stand-in billing service never returns one: only a test builds a Purchase from its own JSON. */
class Purchase(originalJson: String, val signature: String) {
    @JvmField
    val c: JSONObject = JSONObject(originalJson)

    /** The purchased product ids. */
    fun a(): List<String> {
        val ids = c.optJSONArray("productIds")
        if (ids != null) return List(ids.length()) { ids.optString(it) }
        return if (c.has("productId")) listOf(c.optString("productId")) else emptyList()
    }

    /** The purchase token. */
    fun b(): String? = c.optString("token", c.optString("purchaseToken")).ifEmpty { null }
}
