// Stand-in for Lottie's LottieCompositionFactory asset loading (loadFromAsset = the real fromAssetSync).
package animation

import android.content.Context
import com.airbnb.lottie.LottieComposition
import com.airbnb.lottie.LottieCompositionFactory
import com.airbnb.lottie.LottieResult

object AnimationLoader {
    @JvmStatic
    fun loadFromAsset(context: Context?, fileName: String, cacheKey: String?): LottieResult<LottieComposition> =
        LottieCompositionFactory.fromAssetSync(context!!, fileName, cacheKey)
}
