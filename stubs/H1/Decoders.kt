// Stands in for Glide's bitmap and drawable decoders merged under renamed classes, each passing on to the real decoder
package H1

import android.content.res.Resources
import android.graphics.Bitmap
import E1.DecoderOf
import com.bumptech.glide.load.ResourceDecoder
import com.bumptech.glide.load.engine.bitmap_recycle.ArrayPool
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import com.bumptech.glide.load.resource.bitmap.BitmapDrawableDecoder
import com.bumptech.glide.load.resource.bitmap.ByteBufferBitmapDecoder
import com.bumptech.glide.load.resource.bitmap.ByteBufferBitmapImageDecoderResourceDecoder
import com.bumptech.glide.load.resource.bitmap.Downsampler
import com.bumptech.glide.load.resource.bitmap.InputStreamBitmapImageDecoderResourceDecoder
import com.bumptech.glide.load.resource.bitmap.ParcelFileDescriptorBitmapDecoder
import com.bumptech.glide.load.resource.bitmap.ResourceBitmapDecoder
import com.bumptech.glide.load.resource.bitmap.StreamBitmapDecoder
import com.bumptech.glide.load.resource.bitmap.UnitBitmapDecoder
import com.bumptech.glide.load.resource.bitmap.VideoDecoder
import com.bumptech.glide.load.resource.drawable.ResourceDrawableDecoder
import com.bumptech.glide.load.resource.drawable.UnitDrawableDecoder
import com.bumptech.glide.load.resource.file.FileDecoder

/** BitmapDrawableDecoder, StreamBitmapDecoder (kind 2) or ResourceBitmapDecoder (kind 1). */
class a_2 private constructor(override val decoder: ResourceDecoder<*, *>) : DecoderOf {
    @Suppress("UNCHECKED_CAST")
    constructor(resources: Resources, bitmapDecoder: ResourceDecoder<*, *>) :
        this(BitmapDrawableDecoder(resources, bitmapDecoder as ResourceDecoder<Any, Bitmap>))

    constructor(kind: Int, downsampler: Downsampler, arrayPool: ArrayPool) : this(StreamBitmapDecoder(downsampler, arrayPool))

    constructor(kind: Int, drawableDecoder: ResourceDrawableDecoder, bitmapPool: BitmapPool) :
        this(ResourceBitmapDecoder(drawableDecoder, bitmapPool))
}

/** ByteBufferBitmapDecoder (kind 0) or ParcelFileDescriptorBitmapDecoder. */
class f_2(downsampler: Downsampler, kind: Int) : DecoderOf {
    override val decoder: ResourceDecoder<*, *> =
        if (kind == 0) ByteBufferBitmapDecoder(downsampler) else ParcelFileDescriptorBitmapDecoder(downsampler)
}

/** The ImageDecoder-based ByteBuffer (kind 0) or InputStream bitmap decoder. */
class g_2(kind: Int) : DecoderOf {
    override val decoder: ResourceDecoder<*, *> =
        if (kind == 0) ByteBufferBitmapImageDecoderResourceDecoder() else InputStreamBitmapImageDecoderResourceDecoder()
}

/** UnitBitmapDecoder (kind 0), UnitDrawableDecoder (1) or FileDecoder (2). */
class F_2(kind: Int) : DecoderOf {
    override val decoder: ResourceDecoder<*, *> = when (kind) {
        0 -> UnitBitmapDecoder()
        1 -> UnitDrawableDecoder()
        else -> FileDecoder()
    }
}

/** VideoDecoder for the media kind its initializer names. */
class I(bitmapPool: BitmapPool, initializer: e3.c_2) : DecoderOf {
    override val decoder: ResourceDecoder<*, *> = when (initializer.kind) {
        15 -> VideoDecoder.asset(bitmapPool)
        16 -> VideoDecoder.byteBuffer(bitmapPool)
        else -> VideoDecoder.parcel(bitmapPool)
    }
}
