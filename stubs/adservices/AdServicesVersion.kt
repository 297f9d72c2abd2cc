// Stand-in for AndroidX ads-adservices' AdServicesInfo: the device's AdServices extension version.
package adservices

import android.os.Build
import android.os.ext.SdkExtensions

object AdServicesVersion {
    /** The AD_SERVICES SDK extension version on API 30 and up, 0 below. */
    @JvmStatic
    fun version(): Int = if (Build.VERSION.SDK_INT >= 30) SdkExtensions.getExtensionVersion(SdkExtensions.AD_SERVICES) else 0
}
