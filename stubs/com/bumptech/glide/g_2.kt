// Stands in for Glide's renamed Registry: a/b/c/d = append (model loader, encoder, resource encoder, decoder), i/j/k = register, f = image header parsers, g = the parser list.
package com.bumptech.glide

import com.bumptech.glide.load.Encoder
import com.bumptech.glide.load.ImageHeaderParser
import com.bumptech.glide.load.ResourceDecoder
import com.bumptech.glide.load.ResourceEncoder
import com.bumptech.glide.load.data.DataRewinder
import com.bumptech.glide.load.model.ModelLoaderFactory
import com.bumptech.glide.load.resource.transcode.ResourceTranscoder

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

    fun <M, D> a(modelClass: Class<M>, dataClass: Class<D>, factory: ModelLoaderFactory<M, D>) = append(modelClass, dataClass, factory)

    fun <D> b(dataClass: Class<D>, encoder: Encoder<D>) = append(dataClass, encoder)

    fun <R> c(resourceClass: Class<R>, encoder: ResourceEncoder<R>) = append(resourceClass, encoder)

    fun <D, R> d(bucket: String, dataClass: Class<D>, resourceClass: Class<R>, decoder: ResourceDecoder<D, R>) =
        append(bucket, dataClass, resourceClass, decoder)

    fun f(): List<ImageHeaderParser> = imageHeaderParsers

    fun i(factory: DataRewinder.Factory<*>) = register(factory)

    fun <R, T> j(resourceClass: Class<R>, transcodeClass: Class<T>, transcoder: ResourceTranscoder<R, T>) =
        register(resourceClass, transcodeClass, transcoder)

    fun k(parser: ImageHeaderParser) = register(parser)
}
