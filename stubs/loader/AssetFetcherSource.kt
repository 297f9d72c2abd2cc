// Stands in for Glide's renamed AssetUriLoader.AssetFetcherFactory.
package loader

import android.content.res.AssetManager
import com.bumptech.glide.load.data.DataFetcher

interface AssetFetcherSource {
    fun newAssetFetcher(value: AssetManager, assetPath: String): DataFetcher<*>
}
