package ads

import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.LoadAdError

/**
 * Shared by native ad loads: on failure it ends the load and answers every queued caller.
 */
class NativeAdFailListener(
    val manager: AdManager,
) : AdListener() {
    override fun onAdFailedToLoad(error: LoadAdError) {
        // Cleared before notifying waiters, so a waiter that asks again can start a fresh load.
        manager.nativeLoading = false
        AdManager.logFailure(manager, "Native", 3, error.message)
        // Every caller still waiting for a native ad gets an empty result
        while (manager.nativeWaiters.isNotEmpty()) {
            // A waiter whose reference has been collected is dropped without a call.
            manager.nativeWaiters.removeAt(0).get()?.showNativeAd(null)
        }
    }
}
