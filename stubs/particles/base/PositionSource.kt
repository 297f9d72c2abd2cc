// Stands in for Konfetti's sealed Position (renamed): where particles start; particles.position names its kinds.
package particles.base

sealed class PositionSource {
    class Point(@JvmField val x: Float, @JvmField val y: Float) : PositionSource()

    class Rect(@JvmField val widthFraction: Double, @JvmField val heightFraction: Double) : PositionSource()

    class Range(@JvmField val start: PositionSource, @JvmField val end: PositionSource) : PositionSource()
}
