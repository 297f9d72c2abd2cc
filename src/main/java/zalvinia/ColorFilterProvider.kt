package zalvinia

import android.graphics.ColorFilter
import android.graphics.PorterDuffColorFilter
import com.airbnb.lottie.value.LottieFrameInfo
import com.airbnb.lottie.value.SimpleLottieValueCallback

/** A colour filter chosen by its implementer, read when an icon is tinted (also as a Lottie layer's filter). */
interface ColorFilterProvider : SimpleLottieValueCallback<ColorFilter> {
    val value: PorterDuffColorFilter

    override fun getValue(frameInfo: LottieFrameInfo<ColorFilter>): ColorFilter = value
}
