// Stands in for Glide's GifFrameLoader (renamed): its decoder reads the GIF's bytes.
package gif

import java.nio.ByteBuffer

class GifFrameSource(@JvmField val decoder: Decoder) {
    class Decoder(@JvmField val data: ByteBuffer)
}
