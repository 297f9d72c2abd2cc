// Stand-in for ExifInterface's attribute access (getExifAttribute and the byte order), over androidx ExifInterface.
package exif

import androidx.exifinterface.media.ExifInterface
import java.io.InputStream
import java.nio.ByteOrder

class ExifReader(stream: InputStream) {
    private val exif = ExifInterface(stream)

    /** Values are read back as text, so the byte order is the platform's. */
    val byteOrder: ByteOrder = ByteOrder.nativeOrder()

    fun getAttribute(tag: String): ExifValue? = exif.getAttribute(tag)?.let { ExifValue(it) }
}
