// Stands in for Glide's AnimatedImageDecoder stream (kind 1) and ByteBuffer decoders (renamed)
package J1

import E1.DecoderOf
import com.bumptech.glide.load.ResourceDecoder
import com.bumptech.glide.load.resource.drawable.AnimatedImageDecoder

class a_2(source: Y0.s_2, kind: Int) : DecoderOf {
    override val decoder: ResourceDecoder<*, *> =
        if (kind == 1) AnimatedImageDecoder.streamDecoder(source.parsers, source.arrayPool)
        else AnimatedImageDecoder.byteBufferDecoder(source.parsers, source.arrayPool)
}
