// Stands in for Glide's GIF decoding types under their renamed names
package L1

typealias a_2 = com.bumptech.glide.load.resource.gif.ByteBufferGifDecoder
typealias c_2 = com.bumptech.glide.load.resource.gif.GifDrawable
typealias j_2 = com.bumptech.glide.load.resource.gif.StreamGifDecoder
