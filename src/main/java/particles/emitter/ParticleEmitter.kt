/*
 * Samples randomized values and resolves spawn positions for particles of one emitter config,
 * sharing a single Random across calls.
 */
package particles.emitter

import android.graphics.Rect
import particles.base.PositionSource
import particles.position.PointSource
import particles.position.RangeSource
import particles.position.RectSource
import particles.position.VariationConfig
import java.util.Random

class ParticleEmitter(
  val config: EmitterConfig,
  val scale: Float,
) {
  var offsetX: Float = 0f
  var offsetY: Float = 0f

  private val random = Random()

  /**
   * Returns base times a uniform factor in [1 - spread, 1 + spread); for example, base 10 with
   * spread 0.5 gives values from 5 up to just under 15, while a disabled variation gives 0.
   */
  fun sampleVariation(variation: VariationConfig): Float {
    if (!variation.enabled) return 0f
    val t = random.nextFloat() * 2f - 1f
    return variation.base + variation.spread * variation.base * t
  }

  /**
   * Rect sources become fractions of the overlay's width and height, ignoring its left and top.
   * Range sources resolve both ends recursively and pick x and y independently, so the point lands
   * anywhere in the box spanned by the ends.
   */
  fun resolvePosition(source: PositionSource, overlay: Rect): PointSource {
    return when (source) {
      is PointSource -> {
        PointSource(source.x, source.y)
      }
      is RectSource -> {
        PointSource(overlay.width().toFloat() * source.widthFraction.toFloat(), overlay.height().toFloat() * source.heightFraction.toFloat())
      }
      is RangeSource -> {
        val start = resolvePosition(source.start, overlay)
        val end = resolvePosition(source.end, overlay)
        val x = start.x + random.nextFloat() * (end.x - start.x)
        val y = start.y + random.nextFloat() * (end.y - start.y)
        PointSource(x, y)
      }
    }
  }
}
