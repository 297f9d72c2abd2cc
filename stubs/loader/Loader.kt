// Stands in for Glide's renamed ModelLoader.
package loader

typealias Loader<M, D> = com.bumptech.glide.load.model.ModelLoader<M, D>
