// Stands in for Konfetti's Position.Relative (renamed): a point as fractions of the view's width and height.
package particles.position

import particles.base.PositionSource

typealias RectSource = PositionSource.Rect
