// Stands in for Glide's RequestListener as a raw (untyped) type: the two callbacks of a load.
package app.request

import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.target.Target

interface ImageRequestListener {
    fun onResourceReady(resource: Any?, model: Any, target: Target<*>?, dataSource: DataSource, isFirstResource: Boolean): Boolean
    fun onLoadFailed(e: GlideException?, model: Any?, target: Target<*>, isFirstResource: Boolean): Boolean
}
