// Stands in for Konfetti's Position.between (renamed): any point in the box between two positions.
package particles.position

import particles.base.PositionSource

class RangeSource(@JvmField val start: PositionSource, @JvmField val end: PositionSource) : PositionSource()
