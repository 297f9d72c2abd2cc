// Stands in for Lottie's LottieComposition under its renamed name.
package anim

typealias EmojiAnimComposition = com.airbnb.lottie.LottieComposition
