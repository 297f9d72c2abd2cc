// Stands in for Konfetti's Shape under its renamed name.
package particles.model

typealias ParticleShape = nl.dionsegijn.konfetti.core.models.Shape
