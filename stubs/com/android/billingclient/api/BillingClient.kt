// Stand-in for Play Billing's BillingClient: the response codes and the purchase-flow entry the app calls.
package com.android.billingclient.api

import android.app.Activity
import app.db2.BillingResult

abstract class BillingClient {
    object BillingResponseCode {
        const val SERVICE_TIMEOUT = -3
        const val SERVICE_DISCONNECTED = -1
        const val OK = 0
        const val USER_CANCELED = 1
        const val BILLING_UNAVAILABLE = 3
        const val DEVELOPER_ERROR = 5
        const val ITEM_ALREADY_OWNED = 7
    }

    abstract fun launchBillingFlow(activity: Activity, params: BillingFlowParams): BillingResult
}
