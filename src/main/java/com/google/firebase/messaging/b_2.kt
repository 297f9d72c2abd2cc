package com.google.firebase.messaging

import L.KeepOnScreenCondition
import android.util.Log
import app.db2.BillingResult
import com.android.billingclient.api.AcknowledgePurchaseResponseListener
import com.android.billingclient.api.ConsumeResponseListener
import com.google.android.gms.tasks.OnFailureListener

/**
 * The app's small callbacks that keep no state, told apart by kind: 7 and 11 acknowledge a
 * purchase, 8 to 10 consume coins, 12 is the splash screen's keep condition (never held), 13 a
 * failed sign-in. Each logs what it was told.
 */
class b_2(val kind: Int) : ConsumeResponseListener, AcknowledgePurchaseResponseListener, KeepOnScreenCondition, OnFailureListener {
    fun a(result: BillingResult) {
        Log.i("App.onPurchasesUpdated", "Billing result $kind: $result")
    }

    override fun onConsumeResponse(result: BillingResult, purchaseToken: String) = a(result)

    override fun onAcknowledgePurchaseResponse(result: BillingResult) = a(result)

    override fun shouldKeepOnScreen(): Boolean = false

    override fun onFailure(e: Exception) {
        Log.w("SettingsBackupActivity", "Sign-in failed", e)
    }
}
