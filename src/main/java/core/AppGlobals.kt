package core

import android.content.Context
import config.AppConfig

object AppGlobals {
    @JvmStatic
    val appContext: Context get() = AppConfig.appContext

    /** A mutable copy of [map], for callers that use entries up. */
    @JvmStatic
    fun <K, V> fromMap(map: Map<K, V>): MutableMap<K, V> = LinkedHashMap(map)
}
