// Stand-in for ExifInterface.ExifAttribute: one tag's value.
package exif

import java.nio.ByteOrder

class ExifValue(private val text: String) {
    /** The value as a whole number; throws NumberFormatException when it is not one. */
    @Suppress("UNUSED_PARAMETER")
    fun getIntValue(order: ByteOrder): Int = text.trim().toInt()
}
