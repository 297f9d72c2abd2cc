/*
 * Looks up the views of one ad card layout once, so both the native and the in-house ad paths can
 * fill the same fields. It also builds the tinted scrim drawables used while a card is loading.
 */
package ads

import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.graphics.drawable.Drawable
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import com.google.android.gms.ads.nativead.MediaView
import com.soltetix.messenger.R

class AdLayoutViews(
        val layout: ConstraintLayout,
        isDark: Boolean) {

        /**
         * Each id must exist in layout; if one is missing, construction fails with a
         * NullPointerException on the non-null property.
         */
        val adChoicesView: ImageView = layout.findViewById(R.id.adChoicesView)
        val iconView: ImageView = layout.findViewById(R.id.iconView)
        val progressBar: View = layout.findViewById(R.id.progressBar)
        val headlineView: TextView = layout.findViewById(R.id.headlineView)
        val bodyView: TextView = layout.findViewById(R.id.bodyView)
        val mediaView: MediaView = layout.findViewById(R.id.mediaView)
        val mediaPlaceholder: ImageView = layout.findViewById(R.id.mediaPlaceholder)
        val callToActionView: TextView = layout.findViewById(R.id.callToActionView)

        init{
            mediaView.setImageScaleType(ImageView.ScaleType.CENTER_CROP)

            // The media container is only shown when isDark is set
            (mediaView.parent as View).isVisible = isDark
    }


    /**
     * Creates a scrim drawable.
     *
     * @param alpha The alpha value (0-1) for the scrim's opacity.
     * @return The created scrim drawable.
     */
    fun createScrimDrawable(alpha: Float): Drawable? {
        val context = layout.context
        // mutate() gives this drawable its own state, so the color filter and alpha do not change
        // other users of the same resource; the result is null if the resource cannot be loaded.
        return ContextCompat.getDrawable(context, 2131230886)?.mutate()?.apply {
            colorFilter = PorterDuffColorFilter(ContextCompat.getColor(context, 2131100559), PorterDuff.Mode.SRC_ATOP)
            this.alpha = (255 * alpha).toInt()
        }
    }
}
