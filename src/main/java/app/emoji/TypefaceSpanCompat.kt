/*
 * Lets a span draw and measure text in a given Typeface object rather than a family name. Both
 * draw and measure state go through applyTypeface, so layout and drawing agree.
 */
package app.emoji

import android.graphics.Typeface
import android.text.TextPaint
import android.text.style.TypefaceSpan

class TypefaceSpanCompat(@JvmField val typeface: Typeface) : TypefaceSpan("sans-serif") {

    override fun updateDrawState(ds: TextPaint) {
        applyTypeface(ds, typeface)
    }

    override fun updateMeasureState(paint: TextPaint) {
        applyTypeface(paint, typeface)
    }

    companion object {

        // Fakes the bold/italic style the paint had but the new typeface lacks
        @JvmStatic
        fun applyTypeface(paint: TextPaint, tf: Typeface) {
            val oldStyle: Int
            val old = paint.typeface
            oldStyle = old?.style ?: 0
            // These are the style bits the paint had that tf lacks. For example, BOLD_ITALIC (3)
            // with a BOLD typeface (1) gives 3 and not 1 = 2, so only the italic skew is faked. A
            // null old typeface gives 0 and fakes nothing.
            val fake = oldStyle and tf.style.inv()
            if (fake and Typeface.BOLD != 0) {
                paint.setFakeBoldText(true)
            }
            if (fake and Typeface.ITALIC != 0) {
                // A -0.25 skew slants the glyphs to imitate italic.
                paint.setTextSkewX(-0.25f)
            }
            paint.setTypeface(tf)
        }
    }
}
