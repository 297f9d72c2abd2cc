// Stands in for Glide's AssetFileDescriptor loader factories merged under one renamed class
package n1

import android.content.ContentResolver
import android.content.res.AssetManager
import android.content.res.Resources
import E1.LoaderFactoryOf
import com.bumptech.glide.load.model.AssetUriLoader
import com.bumptech.glide.load.model.ModelLoaderFactory
import com.bumptech.glide.load.model.ResourceLoader
import com.bumptech.glide.load.model.UriLoader

class c_2 private constructor(override val factory: ModelLoaderFactory<*, *>) : LoaderFactoryOf {
    /** Kind 4: ResourceLoader.AssetFileDescriptorFactory. */
    constructor(resources: Resources, kind: Int) : this(ResourceLoader.AssetFileDescriptorFactory(resources))

    /** Kind 3: AssetUriLoader.FileDescriptorFactory. */
    constructor(assets: AssetManager, kind: Int) : this(AssetUriLoader.FileDescriptorFactory(assets))

    /** Kind 5: UriLoader.AssetFileDescriptorFactory. */
    constructor(contentResolver: ContentResolver, kind: Int) : this(UriLoader.AssetFileDescriptorFactory(contentResolver))
}
