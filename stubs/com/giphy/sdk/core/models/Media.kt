// Stand-in for the Giphy SDK's media model: the renditions of a GIF with their URLs and sizes.
package com.giphy.sdk.core.models

class Image(val gifUrl: String?, val gifSize: Int?, val mp4Url: String?, val mp4Size: Int?)

class Images(val original: Image?, val fixedHeight: Image?, val fixedHeightDownsampled: Image?, val downsizedSmall: Image?)

class Media(val images: Images)
