/*
 * Holds a media payload as a MIME type, raw bytes and an optional Uri. Equality and hashing
 * compare byte contents rather than array identity, and the secondary constructor reads a whole
 * file into memory and derives a file Uri from it.
 */
package app.db

import android.net.Uri
import app.util.FileUtils
import java.io.File

class Media2(val mimeType: String, val data: ByteArray, val uri: Uri?) {

    /**
     * Two instances with the same type and bytes are equal even when their uri values differ, and
     * hashCode leaves uri out to match.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other?.javaClass != this::class.java) return false
        other as Media2

        if (mimeType != other.mimeType) return false
        if (!data.contentEquals(other.data)) return false

        return true
    }

    override fun hashCode(): Int {
        var result = mimeType.hashCode()
        result = 31 * data.contentHashCode() + result
        return result
    }

    override fun toString(): String {
        val dataString = data.contentToString()
        return "Media(mimeType=$mimeType, data=$dataString, uri=$uri)"
    }

    constructor(mimeType: String, file: File) : this(
        mimeType,
        FileUtils.readAllBytes(file),
        Uri.fromFile(file)
    )
}
