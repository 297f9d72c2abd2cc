/*
 * A Mobile Ads initialization listener that does nothing when initialization completes.
 */
package ads

import com.google.android.gms.ads.initialization.InitializationStatus
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener

class EmptyInitListener : OnInitializationCompleteListener {
    override fun onInitializationComplete(it: InitializationStatus) = Unit
}
