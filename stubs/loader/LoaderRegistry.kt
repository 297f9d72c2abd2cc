// Stands in for Glide's renamed MultiModelLoaderFactory: the model loader for a model and data class.
package loader

import com.bumptech.glide.load.model.ModelLoader
import com.bumptech.glide.load.model.MultiModelLoaderFactory

class LoaderRegistry(private val factory: MultiModelLoaderFactory) {
    fun <M, D> build(model: Class<M>, data: Class<D>): ModelLoader<M, D> = factory.build(model, data)

    fun <M, D> loaderFor(model: Class<M>, data: Class<D>): ModelLoader<M, D> = factory.build(model, data)
}

typealias AdManager = LoaderRegistry
