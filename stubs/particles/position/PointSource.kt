// Stands in for Konfetti's Position.Absolute (renamed): a point in pixels.
package particles.position

import particles.base.PositionSource

class PointSource(@JvmField val x: Float, @JvmField val y: Float) : PositionSource()
