// Stands in for com.airbnb.lottie.value.Keyframe under its renamed name
package r1

typealias a_2 = com.airbnb.lottie.value.Keyframe<Any?>
