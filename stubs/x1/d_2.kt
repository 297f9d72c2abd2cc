// Stands in for Glide's GifDecoder under its renamed name
package x1

typealias d_2 = com.bumptech.glide.gifdecoder.GifDecoder
