// Stand-in for Play Billing's SkuDetails: the product JSON, read as the app's copy does (b).
package com.android.billingclient.api

import org.json.JSONObject

class SkuDetails(originalJson: String) {
    @JvmField
    val b: JSONObject = JSONObject(originalJson)

    val type: String get() = b.optString("type")
}
