// Stands in for Glide's DrawableBytesTranscoder (renamed), passing on to the real one
package A1

import E1.TranscoderOf
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import com.bumptech.glide.load.resource.gif.GifDrawable
import com.bumptech.glide.load.resource.transcode.BitmapBytesTranscoder
import com.bumptech.glide.load.resource.transcode.DrawableBytesTranscoder
import com.bumptech.glide.load.resource.transcode.ResourceTranscoder

class g_2(bitmapPool: BitmapPool, kind: Int, bitmapTranscoder: BitmapBytesTranscoder, gifTranscoder: M1.d_2) : TranscoderOf {
    @Suppress("UNCHECKED_CAST")
    override val transcoder: ResourceTranscoder<*, *> =
        DrawableBytesTranscoder(bitmapPool, bitmapTranscoder, gifTranscoder as ResourceTranscoder<GifDrawable, ByteArray>)
}
