// Stand-in for the Giphy SDK's image formats.
package com.giphy.sdk.ui.drawables

enum class ImageFormat { WEBP, GIF }
