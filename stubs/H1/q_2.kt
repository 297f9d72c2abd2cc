// Stands in for Glide's DownsampleStrategy constants (renamed)
package H1

import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy

object q_2 {
    @JvmField val c: DownsampleStrategy = DownsampleStrategy.CENTER_INSIDE
}
