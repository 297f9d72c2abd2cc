// Stands in for Glide's renamed UrlLoader/StringLoader: web addresses (String, Uri or URL) loaded as GlideUrls.
package loader

import android.net.Uri
import com.bumptech.glide.load.Options
import com.bumptech.glide.load.model.GlideUrl
import com.bumptech.glide.load.model.ModelLoader
import java.io.InputStream
import java.net.URL

class WrappingLoader(private val urlLoader: ModelLoader<GlideUrl, InputStream>, @JvmField val kind: Int) : ModelLoader<Any, InputStream> {
    override fun buildLoadData(model: Any, width: Int, height: Int, options: Options): ModelLoader.LoadData<InputStream>? =
        urlLoader.buildLoadData(if (model is URL) GlideUrl(model) else GlideUrl(model.toString()), width, height, options)

    override fun handles(model: Any): Boolean = when (model) {
        is URL -> true
        is Uri -> model.scheme == "http" || model.scheme == "https"
        is String -> model.startsWith("http://") || model.startsWith("https://")
        else -> false
    }
}
