// Stands in for Lottie's LottieDrawable under its renamed name, with its animator's repeat count reachable as the code reaches it.
package anim

import com.airbnb.lottie.LottieDrawable

open class ScrollToPositionTask : LottieDrawable() {
    val animator = Animator()

    inner class Animator {
        fun setRepeatCount(count: Int) = this@ScrollToPositionTask.setRepeatCount(count)
    }
}
