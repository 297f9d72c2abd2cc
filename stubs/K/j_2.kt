// Stands in for Glide's BitmapBytesTranscoder under its renamed name
package K

typealias j_2 = com.bumptech.glide.load.resource.transcode.BitmapBytesTranscoder
