// Stands in for Glide's renamed Registry: a/b/c/d = append (model loader, encoder, resource encoder, decoder), i/j/k = register, f = image header parsers, g = the parser list.
package com.bumptech.glide

import com.bumptech.glide.load.Encoder
import com.bumptech.glide.load.ImageHeaderParser
import com.bumptech.glide.load.ResourceDecoder
import com.bumptech.glide.load.ResourceEncoder
import com.bumptech.glide.load.data.DataRewinder
import com.bumptech.glide.load.model.ModelLoaderFactory
import com.bumptech.glide.load.resource.transcode.ResourceTranscoder

@Suppress("UNCHECKED_CAST")
class g_2 : Registry() {
    /** Parsers added to [b] are registered with the registry. */
    inner class Parsers {
        @JvmField val b: MutableList<ImageHeaderParser> = object : ArrayList<ImageHeaderParser>() {
            override fun add(element: ImageHeaderParser): Boolean {
                register(element)
                return super.add(element)
            }
        }
    }

    @JvmField val g = Parsers()

    fun <M, D> a(modelClass: Class<M>, dataClass: Class<D>, factory: ModelLoaderFactory<*, *>) =
        append(modelClass, dataClass, factory as ModelLoaderFactory<M, D>)

    fun <D> b(dataClass: Class<D>, encoder: Encoder<*>) = append(dataClass, encoder as Encoder<D>)

    fun <R> c(resourceClass: Class<R>, encoder: ResourceEncoder<*>) = append(resourceClass, encoder as ResourceEncoder<R>)

    fun <D, R> d(bucket: String, dataClass: Class<D>, resourceClass: Class<R>, decoder: ResourceDecoder<*, *>) =
        append(bucket, dataClass, resourceClass, decoder as ResourceDecoder<D, R>)

    fun f(): List<ImageHeaderParser> = imageHeaderParsers

    fun i(factory: DataRewinder.Factory<*>) = register(factory)

    fun <R, T> j(resourceClass: Class<R>, transcodeClass: Class<T>, transcoder: ResourceTranscoder<*, *>) =
        register(resourceClass, transcodeClass, transcoder as ResourceTranscoder<R, T>)

    fun k(parser: ImageHeaderParser) = register(parser)
}
