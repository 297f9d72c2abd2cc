// Stand-in for the Giphy SDK's settings and entry point: GIFs come from Giphy's servers, so the picker finds none (as without a network).
package com.giphy.sdk.ui

import android.content.Context
import com.giphy.sdk.ui.drawables.ImageFormat
import com.giphy.sdk.ui.themes.GPHTheme

object Giphy {
    @Volatile
    var apiKey: String? = null
        private set

    @JvmStatic
    fun configure(context: Context, apiKey: String) {
        this.apiKey = apiKey
    }
}

enum class GPHContentType { gif }

class GPHSettings {
    var theme = GPHTheme.Automatic
    var mediaTypeConfig = arrayOf(GPHContentType.gif)
    var imageFormat = ImageFormat.WEBP
}
