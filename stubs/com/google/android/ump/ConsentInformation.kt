// Stand-in for UMP's ConsentInformation: consent is not required here, so an update succeeds and from then on ads may be requested.
package com.google.android.ump

import android.app.Activity
import android.content.Context
import android.os.Handler
import android.os.Looper

class ConsentInformation internal constructor(context: Context) {
    /** Kept with the app's data, as UMP keeps the consent state. */
    private val prefs = context.getSharedPreferences("ump_consent", Context.MODE_PRIVATE)

    fun requestConsentInfoUpdate(
        activity: Activity,
        params: ConsentRequestParameters,
        onSuccess: OnConsentInfoUpdateSuccessListener,
        onFailure: OnConsentInfoUpdateFailureListener,
    ) {
        Handler(Looper.getMainLooper()).post { prefs.edit().putBoolean("updated", true).apply(); onSuccess.onConsentInfoUpdateSuccess() }
    }

    fun canRequestAds(): Boolean = prefs.getBoolean("updated", false)

    fun interface OnConsentInfoUpdateSuccessListener {
        fun onConsentInfoUpdateSuccess()
    }

    fun interface OnConsentInfoUpdateFailureListener {
        fun onConsentInfoUpdateFailure(error: FormError)
    }
}
