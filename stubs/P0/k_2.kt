// Stands in for Glide's StreamEncoder and several loader factories merged under one renamed class, chosen by kind
package P0

import android.content.ContentResolver
import android.content.res.Resources
import E1.EncoderOf
import E1.LoaderFactoryOf
import com.bumptech.glide.load.Encoder
import com.bumptech.glide.load.engine.bitmap_recycle.ArrayPool
import com.bumptech.glide.load.model.DataUrlLoader
import com.bumptech.glide.load.model.ModelLoaderFactory
import com.bumptech.glide.load.model.ResourceLoader
import com.bumptech.glide.load.model.StreamEncoder
import com.bumptech.glide.load.model.UriLoader

class k_2 private constructor(
    override val factory: ModelLoaderFactory<*, *>?,
    override val encoder: Encoder<*>?
) : LoaderFactoryOf, EncoderOf {
    /** Kind 8: StreamEncoder. */
    constructor(arrayPool: ArrayPool, kind: Int) : this(null, StreamEncoder(arrayPool))

    /** Kind 7: ResourceLoader.UriFactory. */
    constructor(resources: Resources, kind: Int) : this(ResourceLoader.UriFactory(resources), null)

    /** Kind 9: UriLoader.StreamFactory. */
    constructor(contentResolver: ContentResolver, kind: Int) : this(UriLoader.StreamFactory(contentResolver), null)

    /** Kind 5: DataUrlLoader.StreamFactory. */
    constructor(kind: Int) : this(DataUrlLoader.StreamFactory<Any>(), null)
}
