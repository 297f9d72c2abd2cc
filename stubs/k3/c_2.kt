// Stands in for Lottie's BaseKeyframeAnimation.KeyframesWrapper (renamed)
package k3

interface c_2 {
    fun isEmpty(): Boolean
    fun c(progress: Float): Boolean
    fun b(): r1.a_2?
    fun f(): Float
    fun h(): Float
    fun a(progress: Float): Boolean
}
