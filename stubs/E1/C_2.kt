// Stands in for several small Glide loader factories and encoders merged under one renamed class, chosen by kind
package E1

import com.bumptech.glide.load.Encoder
import com.bumptech.glide.load.model.ByteArrayLoader
import com.bumptech.glide.load.model.ByteBufferEncoder
import com.bumptech.glide.load.model.ByteBufferFileLoader
import com.bumptech.glide.load.model.ModelLoaderFactory
import com.bumptech.glide.load.model.StringLoader
import com.bumptech.glide.load.model.UnitModelLoader
import com.bumptech.glide.load.model.UrlUriLoader

class C_2(@JvmField val kind: Int) : LoaderFactoryOf, EncoderOf {
    override val factory: ModelLoaderFactory<*, *>? = when (kind) {
        2 -> ByteArrayLoader.ByteBufferFactory()
        4 -> ByteArrayLoader.StreamFactory()
        6 -> ByteBufferFileLoader.Factory()
        11 -> StringLoader.AssetFileDescriptorFactory()
        12 -> StringLoader.FileDescriptorFactory()
        13 -> StringLoader.StreamFactory()
        14 -> UrlUriLoader.StreamFactory()
        else -> null
    }

    override val encoder: Encoder<*>? = if (kind == 5) ByteBufferEncoder() else null

    companion object {
        @JvmField val b: UnitModelLoader.Factory<Any> = UnitModelLoader.Factory.getInstance()
    }
}
