// Stands in for Konfetti's Vector under its renamed name.
package particles.model

typealias Vec2 = nl.dionsegijn.konfetti.core.models.Vector
