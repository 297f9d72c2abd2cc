// Stand-in for Lottie's LottieDrawable with its animator's repeat count reachable as `animator.repeatCount`.
package animation

import com.airbnb.lottie.LottieDrawable

open class AnimationController : LottieDrawable() {
    inner class Animator {
        var repeatCount: Int
            get() = this@AnimationController.repeatCount
            set(value) { this@AnimationController.repeatCount = value }
    }

    val animator = Animator()
}
