// Stands in for Konfetti's Rotation (renamed): a base value varied by up to spread times itself, when enabled.
package particles.position

class VariationConfig(@JvmField val enabled: Boolean, @JvmField val base: Float, @JvmField val spread: Float)
