// Stand-in for Play Billing's listener interfaces (setup, purchases updated, consume, acknowledge, SKU details).
package com.android.billingclient.api

import app.db2.BillingResult

fun interface BillingClientStateListener {
    fun onBillingSetupFinished(result: BillingResult)
}

fun interface PurchasesUpdatedListener {
    fun onBillingResult(result: BillingResult, purchases: List<Purchase>?)
}

fun interface ConsumeResponseListener {
    fun onConsumeResponse(result: BillingResult, purchaseToken: String)
}

fun interface AcknowledgePurchaseResponseListener {
    fun onAcknowledgePurchaseResponse(result: BillingResult)
}

fun interface SkuDetailsResponseListener {
    fun onSkuDetailsResponse(result: BillingResult, list: ArrayList<SkuDetails>?)
}
