// Stands in for androidx.core.os.ConfigurationCompat's API 24 helper (renamed)
package J

import android.content.res.Configuration
import android.os.LocaleList

object f_2 {
    @JvmStatic fun a(configuration: Configuration): LocaleList = configuration.locales
}
