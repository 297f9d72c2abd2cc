// Stands in for Glide's UrlLoader.StreamFactory (12), VideoDecoder media kinds (15 asset, 16 ByteBuffer, 18 descriptor) and GifDrawableEncoder (23), merged under one renamed class
package e3

import E1.LoaderFactoryOf
import E1.ResourceEncoderOf
import com.bumptech.glide.load.ResourceEncoder
import com.bumptech.glide.load.model.ModelLoaderFactory
import com.bumptech.glide.load.model.stream.UrlLoader
import com.bumptech.glide.load.resource.gif.GifDrawableEncoder

class c_2(@JvmField val kind: Int) : LoaderFactoryOf, ResourceEncoderOf {
    override val factory: ModelLoaderFactory<*, *>? = if (kind == 12) UrlLoader.StreamFactory() else null
    override val resourceEncoder: ResourceEncoder<*>? = if (kind == 23) GifDrawableEncoder() else null
}
