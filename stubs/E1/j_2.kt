// Stands in for Glide's GlideUrl under its renamed name
package E1

typealias j_2 = com.bumptech.glide.load.model.GlideUrl
