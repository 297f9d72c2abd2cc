// Stands in for Glide's renamed ModelLoader of resource ids.
package loader

typealias DataLoader<T> = com.bumptech.glide.load.model.ModelLoader<Int, T>
