/*
 * Holds one particle's fixed emission parameters together with its mutable per-frame state.
 * Velocity starts at zero, size at startSize and alpha fully opaque at 255, and each particle
 * carries a constant gravity of 0.02 on the y axis.
 */
package particles.emitter

import particles.model.ParticleShape
import particles.model.Vec2

class Particle(
    val position: Vec2,
    val lifetime: Int,
    val startSize: Float,
    val endSize: Float,
    val shape: ParticleShape,
    var elapsedTime: Long,
    val fadeOut: Boolean,
    val acceleration: Vec2,
    val damping: Float,
    val friction: Float,
    val drift: Float,
    val wobble: Float,
) {
    var active = true
    var frameIndex: Int = 0
    val velocity: Vec2 = Vec2(0f, 0f)
    var currentSize: Float = startSize
    var alpha: Int = 255
    val gravity: Vec2 = Vec2(0f, 0.02f)
    var rotation: Float = 0f
    var spinSpeed: Float = 0f
}
