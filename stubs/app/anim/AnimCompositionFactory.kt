// Stand-in for Lottie's LottieCompositionFactory (fromJsonStreamSync = the real fromJsonInputStreamSync).
package app.anim

import com.airbnb.lottie.LottieComposition
import com.airbnb.lottie.LottieCompositionFactory
import com.airbnb.lottie.LottieResult
import java.io.InputStream

object AnimCompositionFactory {
    @JvmStatic
    fun fromJsonStreamSync(stream: InputStream?, cacheKey: String?): LottieResult<LottieComposition> =
        LottieCompositionFactory.fromJsonInputStreamSync(stream, cacheKey)
}
