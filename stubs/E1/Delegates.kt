// Shared by the renamed Glide registry parts (C1, C2, E1, F1, H1, I1, J1, M1, P0, Y0, A1, e3, n1): each passes Glide's calls on to the real Glide object it stands for
package E1

import com.bumptech.glide.load.EncodeStrategy
import com.bumptech.glide.load.Encoder
import com.bumptech.glide.load.Options
import com.bumptech.glide.load.ResourceDecoder
import com.bumptech.glide.load.ResourceEncoder
import com.bumptech.glide.load.data.DataRewinder
import com.bumptech.glide.load.engine.Resource
import com.bumptech.glide.load.model.ModelLoader
import com.bumptech.glide.load.model.ModelLoaderFactory
import com.bumptech.glide.load.model.MultiModelLoaderFactory
import com.bumptech.glide.load.resource.transcode.ResourceTranscoder
import java.io.File

@Suppress("UNCHECKED_CAST")
interface LoaderFactoryOf : ModelLoaderFactory<Any, Any> {
    val factory: ModelLoaderFactory<*, *>?
    override fun build(multiFactory: MultiModelLoaderFactory): ModelLoader<Any, Any> =
        factory!!.build(multiFactory) as ModelLoader<Any, Any>
    override fun teardown() { factory?.teardown() }
}

@Suppress("UNCHECKED_CAST")
interface DecoderOf : ResourceDecoder<Any, Any> {
    val decoder: ResourceDecoder<*, *>?
    override fun handles(source: Any, options: Options): Boolean = (decoder as ResourceDecoder<Any, Any>).handles(source, options)
    override fun decode(source: Any, width: Int, height: Int, options: Options): Resource<Any>? =
        (decoder as ResourceDecoder<Any, Any>).decode(source, width, height, options)
}

@Suppress("UNCHECKED_CAST")
interface EncoderOf : Encoder<Any> {
    val encoder: Encoder<*>?
    override fun encode(data: Any, file: File, options: Options): Boolean = (encoder as Encoder<Any>).encode(data, file, options)
}

@Suppress("UNCHECKED_CAST")
interface ResourceEncoderOf : ResourceEncoder<Any> {
    val resourceEncoder: ResourceEncoder<*>?
    override fun encode(data: Resource<Any>, file: File, options: Options): Boolean =
        (resourceEncoder as ResourceEncoder<Any>).encode(data, file, options)
    override fun getEncodeStrategy(options: Options): EncodeStrategy = resourceEncoder!!.getEncodeStrategy(options)
}

@Suppress("UNCHECKED_CAST")
interface TranscoderOf : ResourceTranscoder<Any, Any> {
    val transcoder: ResourceTranscoder<*, *>?
    override fun transcode(toTranscode: Resource<Any>, options: Options): Resource<Any>? =
        (transcoder as ResourceTranscoder<Any, Any>).transcode(toTranscode, options)
}

@Suppress("UNCHECKED_CAST")
interface RewinderFactoryOf : DataRewinder.Factory<Any> {
    val rewinderFactory: DataRewinder.Factory<*>
    override fun build(data: Any): DataRewinder<Any> = (rewinderFactory as DataRewinder.Factory<Any>).build(data)
    override fun getDataClass(): Class<Any> = rewinderFactory.dataClass as Class<Any>
}
