// Stands in for Glide's RequestOptions (renamed members), extending the real one
package P1

import android.graphics.Bitmap
import com.bumptech.glide.load.Transformation
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy
import com.bumptech.glide.request.RequestOptions

class g_2 : RequestOptions() {
    fun r(skip: Boolean): g_2 = apply { skipMemoryCache(skip) }

    fun e(strategy: DiskCacheStrategy): g_2 = apply { diskCacheStrategy(strategy) }

    fun j(width: Int, height: Int): g_2 = apply { override(width, height) }

    fun t(strategy: DownsampleStrategy, transformation: Transformation<Bitmap>): g_2 = apply {
        downsample(strategy)
        transform(transformation)
    }
}
