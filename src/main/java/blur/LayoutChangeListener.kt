package blur

import android.view.ViewTreeObserver
import ads.BlurOverlayLayout

/** Redraws the blur overlay whenever the blurred view's layout changes. */
class LayoutChangeListener(private val overlay: BlurOverlayLayout, @Suppress("UNUSED_PARAMETER") kind: Int) : ViewTreeObserver.OnGlobalLayoutListener {
    override fun onGlobalLayout() = BlurOverlayLayout.blurBackground(overlay)
}
