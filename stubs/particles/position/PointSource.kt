// Stands in for Konfetti's Position.Absolute (renamed): a point in pixels.
package particles.position

import particles.base.PositionSource

typealias PointSource = PositionSource.Point
