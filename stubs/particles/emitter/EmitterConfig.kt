// Stands in for Konfetti's EmitterConfig under its renamed name.
package particles.emitter

typealias EmitterConfig = nl.dionsegijn.konfetti.core.emitter.EmitterConfig
