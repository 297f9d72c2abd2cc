// Stands in for Glide's ResourceDrawableDecoder under its renamed name
package J1

typealias c_2 = com.bumptech.glide.load.resource.drawable.ResourceDrawableDecoder
