// Stands in for Glide's renamed UriLoader: local content, file and resource uris through the source's fetcher.
package loader

import android.content.ContentResolver
import android.net.Uri
import com.bumptech.glide.load.Options
import com.bumptech.glide.load.model.ModelLoader
import com.bumptech.glide.signature.ObjectKey

class LocalUriLoader(private val source: ContentFetcherSource) : ModelLoader<Uri, Any> {
    @Suppress("UNCHECKED_CAST")
    override fun buildLoadData(model: Uri, width: Int, height: Int, options: Options): ModelLoader.LoadData<Any> =
        ModelLoader.LoadData(ObjectKey(model), source.newContentFetcher(model) as com.bumptech.glide.load.data.DataFetcher<Any>)

    override fun handles(model: Uri): Boolean =
        model.scheme in setOf(ContentResolver.SCHEME_FILE, ContentResolver.SCHEME_CONTENT, ContentResolver.SCHEME_ANDROID_RESOURCE)
}
