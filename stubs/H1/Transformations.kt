// Stands in for Glide's bitmap transformations and header parsers under their renamed names
package H1

typealias h_2 = com.bumptech.glide.load.resource.bitmap.CenterCrop
typealias j_2 = com.bumptech.glide.load.resource.bitmap.CircleCrop
typealias B_2 = com.bumptech.glide.load.resource.bitmap.RoundedCorners
typealias p = com.bumptech.glide.load.resource.bitmap.DefaultImageHeaderParser
typealias w_2 = com.bumptech.glide.load.resource.bitmap.ExifInterfaceImageHeaderParser
typealias s_2 = com.bumptech.glide.load.resource.bitmap.Downsampler
typealias b_2 = com.bumptech.glide.load.resource.bitmap.BitmapEncoder
typealias c_2 = com.bumptech.glide.load.resource.gif.GifFrameResourceDecoder
