// Stand-in for Glide's AnimatedImageDecoder.AnimatedImageDrawableResource (private there).
package app.drawable

import android.graphics.drawable.AnimatedImageDrawable
import android.graphics.drawable.Drawable
import com.bumptech.glide.load.engine.Resource

@Suppress("UNUSED_PARAMETER")
class AnimatedImageDrawableHolder(private val drawable: AnimatedImageDrawable, kind: Int) : Resource<Drawable> {
    override fun getResourceClass(): Class<Drawable> = Drawable::class.java

    override fun get(): Drawable = drawable

    /** ARGB_8888 bytes of one frame, twice (the frame shown and the one decoded next). */
    override fun getSize(): Int = drawable.intrinsicWidth * drawable.intrinsicHeight * 4 * 2

    override fun recycle() {
        drawable.stop()
        drawable.clearAnimationCallbacks()
    }
}
