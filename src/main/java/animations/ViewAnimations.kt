package animations

import android.view.View
import anim.animateScale

object ViewAnimations {
    @JvmStatic
    fun pulse(view: View, scale: Float, duration: Long, repeatCount: Int) = view.animateScale(scale, duration, repeatCount)
}
