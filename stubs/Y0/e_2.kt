// Stands in for Glide's BitmapDrawableEncoder (renamed), passing on to the real one
package Y0

import E1.ResourceEncoderOf
import com.bumptech.glide.load.ResourceEncoder
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import com.bumptech.glide.load.resource.bitmap.BitmapDrawableEncoder
import com.bumptech.glide.load.resource.bitmap.BitmapEncoder

class e_2(bitmapPool: BitmapPool, kind: Int, bitmapEncoder: BitmapEncoder, flag: Boolean) : ResourceEncoderOf {
    override val resourceEncoder: ResourceEncoder<*> = BitmapDrawableEncoder(bitmapPool, bitmapEncoder)
}
