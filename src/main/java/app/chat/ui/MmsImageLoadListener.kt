/*
 * Glide listener for the MMS detail image. A failed load shows the no-media placeholder at zoom 1,
 * and a successful load posts a zoom reset.
 */
package app.chat.ui

import android.graphics.drawable.Drawable
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.soltetix.messenger.R
import com.soltetix.messenger.chat.MmsDetailActivity

class MmsImageLoadListener(val activity: MmsDetailActivity) : RequestListener<Drawable> {
    override fun onLoadFailed(loadError: GlideException?, model: Any?, target: Target<Drawable>, isFirstResource: Boolean): Boolean {
        val detail = activity
        detail.binding.imageView.setImageResource(R.drawable.img_no_media_thumb)
        detail.binding.imageView.setZoom(1f)
        // Returning false still lets Glide run its own failure handling on the target.
        return false
    }

    override fun onResourceReady(resource: Drawable, model: Any, target: Target<Drawable>?, dataSource: DataSource, isFirstResource: Boolean): Boolean {
        val detail = activity
        val resetZoom = MmsDetailRunnable(detail, 1)
        detail.binding.imageView.post(resetZoom)
        // Returning false lets Glide set the resource on the target as usual, before the posted
        // reset runs.
        return false
    }
}
