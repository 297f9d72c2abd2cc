// Stand-in for com.airbnb.lottie.value.LottieValueCallback's fixed value, handed back for every frame.
package app.callbacks

open class FlagHolder
