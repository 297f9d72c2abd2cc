// Stands in for Konfetti's Position (renamed): where particles start.
package particles.base

abstract class PositionSource
