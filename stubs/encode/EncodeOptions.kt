// Stands in for Glide's Options under its renamed name.
package encode

typealias EncodeOptions = com.bumptech.glide.load.Options
