// Stands in for Glide's Uri and resource-id loader factories merged under one renamed class, chosen by kind
package C1

import android.content.Context
import E1.LoaderFactoryOf
import com.bumptech.glide.load.model.DirectResourceLoader
import com.bumptech.glide.load.model.MediaStoreFileLoader
import com.bumptech.glide.load.model.ModelLoaderFactory
import com.bumptech.glide.load.model.ResourceUriLoader
import com.bumptech.glide.load.model.stream.MediaStoreVideoThumbLoader

class d_2(context: Context, kind: Int) : LoaderFactoryOf {
    override val factory: ModelLoaderFactory<*, *> = when (kind) {
        1 -> DirectResourceLoader.assetFileDescriptorFactory(context)
        2 -> MediaStoreFileLoader.Factory(context)
        3 -> ResourceUriLoader.newAssetFileDescriptorFactory(context)
        else -> MediaStoreVideoThumbLoader.Factory(context)
    }
}
