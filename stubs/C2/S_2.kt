// Stands in for Glide's DirectResourceLoader drawable factory (kind 1) and ResourceUriLoader stream factory (renamed)
package C2

import android.content.Context
import E1.LoaderFactoryOf
import com.bumptech.glide.load.model.DirectResourceLoader
import com.bumptech.glide.load.model.ModelLoaderFactory
import com.bumptech.glide.load.model.ResourceUriLoader

class S_2(context: Context, kind: Int) : LoaderFactoryOf {
    override val factory: ModelLoaderFactory<*, *> =
        if (kind == 1) DirectResourceLoader.drawableFactory(context) else ResourceUriLoader.newStreamFactory(context)
}
