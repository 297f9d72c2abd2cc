// Stands in for Glide's renamed UriLoader.LocalUriFetcherFactory.
package loader

import android.net.Uri
import com.bumptech.glide.load.data.DataFetcher

interface ContentFetcherSource {
    fun newContentFetcher(uri: Uri): DataFetcher<*>
}
