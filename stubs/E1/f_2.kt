// Stands in for Glide's DirectResourceLoader stream factory (kind 0) and MediaStoreImageThumbLoader.Factory (renamed)
package E1

import android.content.Context
import com.bumptech.glide.load.model.DirectResourceLoader
import com.bumptech.glide.load.model.ModelLoaderFactory
import com.bumptech.glide.load.model.stream.MediaStoreImageThumbLoader

class f_2(context: Context, kind: Int) : LoaderFactoryOf {
    override val factory: ModelLoaderFactory<*, *> =
        if (kind == 0) DirectResourceLoader.inputStreamFactory(context) else MediaStoreImageThumbLoader.Factory(context)
}
