// Stand-in for Glide's RoundedCorners transformation (the real class).
package imaging

typealias RoundedCornersTransform = com.bumptech.glide.load.resource.bitmap.RoundedCorners
