// Stands in for Glide's renamed DirectResourceLoader: resource ids opened by an opener, or read through another loader.
package loader

import android.content.Context
import com.bumptech.glide.Priority
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.Options
import com.bumptech.glide.load.data.DataFetcher
import com.bumptech.glide.load.model.ModelLoader
import com.bumptech.glide.signature.ObjectKey

@Suppress("UNCHECKED_CAST")
class ResourceDataLoader<T> private constructor(
    private val context: Context,
    private val opener: DataOpener<T>?,
    private val delegate: ModelLoader<Int, *>?,
) : ModelLoader<Int, T> {
    constructor(context: Context, opener: DataOpener<T>) : this(context, opener, null)

    constructor(context: Context, delegate: ModelLoader<Int, *>) : this(context, null, delegate)

    override fun buildLoadData(model: Int, width: Int, height: Int, options: Options): ModelLoader.LoadData<T>? {
        delegate?.let { return (it as ModelLoader<Int, T>).buildLoadData(model, width, height, options) }
        return ModelLoader.LoadData(ObjectKey(model), Fetcher(model))
    }

    override fun handles(model: Int): Boolean = true

    private inner class Fetcher(private val id: Int) : DataFetcher<T> {
        private var data: T? = null

        override fun loadData(priority: Priority, callback: DataFetcher.DataCallback<in T>) {
            try {
                data = opener!!.open(context.resources, id, context.theme).also { callback.onDataReady(it) }
            } catch (e: Exception) {
                callback.onLoadFailed(e)
            }
        }

        override fun cleanup() {
            data?.let { opener!!.close(it) }
        }

        override fun cancel() {}

        override fun getDataClass(): Class<T> = opener!!.getDataClass()

        override fun getDataSource(): DataSource = DataSource.LOCAL
    }
}
