// Stand-in for Glide's MultiClassKey (the real class).
package util

typealias ClassTriple = com.bumptech.glide.util.MultiClassKey
