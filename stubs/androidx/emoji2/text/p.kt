// Stands in for emoji2's renamed FontRequestEmojiCompatConfig.FontRequestMetadataLoader: lock, callback, context and font fetch.
package androidx.emoji2.text

import android.content.Context
import androidx.core.provider.FontRequest
import androidx.core.provider.FontsContractCompat

class p(@JvmField val a_3: Context, private val request: FontRequest) {
    interface Callback {
        fun k(repo: Any?)

        fun j(t: Throwable)
    }

    @JvmField val d = Any()
    @JvmField var j: Callback? = null

    fun d(): FontsContractCompat.FontInfo {
        val result = FontsContractCompat.fetchFonts(a_3, null, request)
        if (result.statusCode != 0) throw RuntimeException("fetchFonts failed (${result.statusCode})")
        return result.fonts.firstOrNull() ?: throw RuntimeException("fetchFonts failed (empty result)")
    }

    fun a() {
        synchronized(d) { j = null }
    }
}
