// Stand-in for Lottie's LottieCompositionCache under the code's name: INSTANCE is the real shared cache.
package app.anim.cache

import com.airbnb.lottie.model.LottieCompositionCache

object AnimCompositionCache {
    @JvmField val INSTANCE: LottieCompositionCache = LottieCompositionCache.getInstance()
}
