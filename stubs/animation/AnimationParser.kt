// Stand-in for Lottie's LottieCompositionFactory JSON parsing (parse = the real fromJsonInputStreamSync).
package animation

import com.airbnb.lottie.LottieComposition
import com.airbnb.lottie.LottieCompositionFactory
import com.airbnb.lottie.LottieResult
import java.io.InputStream

object AnimationParser {
    @JvmStatic
    fun parse(stream: InputStream?, cacheKey: String?): LottieResult<LottieComposition> =
        LottieCompositionFactory.fromJsonInputStreamSync(stream, cacheKey)
}
