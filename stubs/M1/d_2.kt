// Stands in for Glide's GifDrawableBytesTranscoder (renamed), passing on to the real one
package M1

import E1.TranscoderOf
import com.bumptech.glide.load.resource.transcode.GifDrawableBytesTranscoder
import com.bumptech.glide.load.resource.transcode.ResourceTranscoder

class d_2(kind: Int) : TranscoderOf {
    override val transcoder: ResourceTranscoder<*, *> = GifDrawableBytesTranscoder()
}
