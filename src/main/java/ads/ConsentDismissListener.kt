package ads

import com.google.android.ump.ConsentForm
import com.google.android.ump.FormError
import com.soltetix.messenger.App

class ConsentDismissListener(
    private val manager: AdManager,
    private val callback: ((FormError?) -> Unit)?
) : ConsentForm.OnConsentFormDismissedListener {
    override fun onConsentFormDismissed(e: FormError?) {
        // init() runs only when the form was dismissed without error.
        if (e != null) App.log(
            "AdManager.checkConsent.loadAndShowConsentFormIfRequired",
            "Failed with ${e.errorCode}: ${e.message}"
        ) else manager.init()
        // The caller always hears back, with the error or null.
        callback?.invoke(e)
    }
}
