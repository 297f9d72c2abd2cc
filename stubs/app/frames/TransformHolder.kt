// Stand-in for com.airbnb.lottie.value.LottieFrameInfo: the frame values a value callback reads.
package app.frames

class TransformHolder {
    var startFrame = 0f
    var endFrame = 0f
    var startValue: Any? = null
    var endValue: Any? = null
    var linearProgress = 0f
    var interpolatedProgress = 0f
    var overallProgress = 0f
}
