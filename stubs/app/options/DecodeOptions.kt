// Stand-in for Glide's Options (the real class).
package app.options

typealias DecodeOptions = com.bumptech.glide.load.Options
