// Stands in for Glide's Key under its renamed name.
package encode

typealias CacheKey = com.bumptech.glide.load.Key
