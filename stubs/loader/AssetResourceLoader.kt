// Stands in for Glide's renamed AssetUriLoader (file:///android_asset/ uris) and ResourceLoader (resource ids through a uri loader).
package loader

import android.content.ContentResolver
import android.content.res.AssetManager
import android.content.res.Resources
import android.net.Uri
import com.bumptech.glide.load.Options
import com.bumptech.glide.load.data.DataFetcher
import com.bumptech.glide.load.model.ModelLoader
import com.bumptech.glide.signature.ObjectKey

@Suppress("UNCHECKED_CAST")
class AssetResourceLoader private constructor(
    private val assets: AssetManager?,
    private val source: AssetFetcherSource?,
    private val resources: Resources?,
    private val uriLoader: ModelLoader<Uri, *>?,
) : ModelLoader<Any, Any> {
    constructor(@Suppress("UNUSED_PARAMETER") kind: Int, assets: AssetManager, source: AssetFetcherSource) : this(assets, source, null, null)

    constructor(resources: Resources, uriLoader: ModelLoader<Uri, *>) : this(null, null, resources, uriLoader)

    override fun buildLoadData(model: Any, width: Int, height: Int, options: Options): ModelLoader.LoadData<Any>? {
        if (assets != null) {
            val uri = model as Uri
            val path = uri.toString().substring(ASSET_PREFIX.length)
            return ModelLoader.LoadData(ObjectKey(uri), source!!.newAssetFetcher(assets, path) as DataFetcher<Any>)
        }
        val id = model as Int
        val uri = try {
            Uri.parse("${ContentResolver.SCHEME_ANDROID_RESOURCE}://${resources!!.getResourcePackageName(id)}/${resources.getResourceTypeName(id)}/${resources.getResourceEntryName(id)}")
        } catch (e: Resources.NotFoundException) {
            return null
        }
        return (uriLoader as ModelLoader<Uri, Any>).buildLoadData(uri, width, height, options)
    }

    override fun handles(model: Any): Boolean =
        if (assets != null) model is Uri && model.toString().startsWith(ASSET_PREFIX) else model is Int

    private companion object {
        const val ASSET_PREFIX = "file:///android_asset/"
    }
}
