// Stands in for androidx.core.os's LocaleListPlatformWrapper (renamed)
package J

import android.os.LocaleList

class o_2(@JvmField val list: LocaleList)
