/*
 * Handles the consent form closing. On success it starts ad setup through manager.init; on error
 * it passes a tag plus the error's code and message to c_2.n instead.
 */
package ads

import com.google.android.ump.ConsentForm
import com.google.android.ump.FormError
import com.bumptech.glide.c_2

class ConsentDismissListener(
    private val manager: AdManager,
    private val callback: ((FormError?) -> Unit)?
) : ConsentForm.OnConsentFormDismissedListener {
    override fun onConsentFormDismissed(e: FormError?) {
        if (e != null) c_2.n(
            "AdManager.checkConsent.loadAndShowConsentFormIfRequired",
            "Failed with ${e.errorCode}: ${e.message}"
        ) else manager.init()
        // The callback runs in both cases and receives the error, or null on success.
        callback?.invoke(e)
    }
}
