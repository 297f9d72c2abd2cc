// Stands in for Glide's renamed GlideUrl.
package loader

typealias SourceUrl = com.bumptech.glide.load.model.GlideUrl
