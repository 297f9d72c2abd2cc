// Stands in for Konfetti's Position.between (renamed): any point in the box between two positions.
package particles.position

import particles.base.PositionSource

typealias RangeSource = PositionSource.Range
