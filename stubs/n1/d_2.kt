// Stands in for Glide's stream and descriptor loader factories merged under one renamed class
package n1

import android.content.ContentResolver
import android.content.res.AssetManager
import E1.LoaderFactoryOf
import com.bumptech.glide.load.model.AssetUriLoader
import com.bumptech.glide.load.model.ModelLoaderFactory
import com.bumptech.glide.load.model.UriLoader
import com.bumptech.glide.load.model.stream.HttpGlideUrlLoader

class d_2 private constructor(override val factory: ModelLoaderFactory<*, *>) : LoaderFactoryOf {
    /** Kind 4: AssetUriLoader.StreamFactory. */
    constructor(assets: AssetManager, kind: Int) : this(AssetUriLoader.StreamFactory(assets))

    /** Kind 6: UriLoader.FileDescriptorFactory. */
    constructor(contentResolver: ContentResolver, kind: Int) : this(UriLoader.FileDescriptorFactory(contentResolver))

    /** Kind 7: HttpGlideUrlLoader.Factory. */
    constructor(kind: Int) : this(HttpGlideUrlLoader.Factory())
}
