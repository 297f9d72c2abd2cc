// Stands in for androidx.core.os.LocaleListCompat (renamed), wrapping the real one
package J

import android.os.LocaleList
import androidx.core.os.LocaleListCompat
import java.util.Locale

class l_2 private constructor(@JvmField val compat: LocaleListCompat) {
    constructor(wrapper: o_2) : this(LocaleListCompat.wrap(wrapper.list))

    companion object {
        @JvmStatic fun a(locale: Locale): l_2 = l_2(LocaleListCompat.create(locale))
    }
}
