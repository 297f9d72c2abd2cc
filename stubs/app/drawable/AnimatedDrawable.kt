// Stand-in for Lottie's LottieDrawable (the real class).
package app.drawable

typealias AnimatedDrawable = com.airbnb.lottie.LottieDrawable
