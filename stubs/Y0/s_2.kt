// Stands in for Glide's AnimatedImageDecoder (renamed): the header parsers and array pool its decoders share
package Y0

import com.bumptech.glide.load.ImageHeaderParser
import com.bumptech.glide.load.engine.bitmap_recycle.ArrayPool

class s_2(kind: Int, @JvmField val parsers: List<ImageHeaderParser>, @JvmField val arrayPool: ArrayPool)
