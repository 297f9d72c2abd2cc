// Stands in for Glide's DiskCacheStrategy constants (renamed)
package A1

import com.bumptech.glide.load.engine.DiskCacheStrategy

object n_2 {
    @JvmField val b: DiskCacheStrategy = DiskCacheStrategy.NONE
}
