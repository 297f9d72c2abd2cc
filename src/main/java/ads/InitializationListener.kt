package ads

import com.bumptech.glide.c_2
import com.google.android.gms.ads.initialization.InitializationStatus
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener

class InitializationListener : OnInitializationCompleteListener {
    override fun onInitializationComplete(status: InitializationStatus) {
        c_2.n("AdManager.init", "Mobile Ads initialized")
    }
}
