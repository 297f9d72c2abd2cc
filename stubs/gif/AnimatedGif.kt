// Stands in for Glide's GifDrawable (renamed): its state holds the frame source.
package gif

class AnimatedGif(@JvmField val state: State) {
    class State(@JvmField val frameSource: Any)
}
