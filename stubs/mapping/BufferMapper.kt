// Stands in for androidx.core's TypefaceCompatUtil.mmap: maps a font file given by a content URI into memory.
package mapping

import android.content.Context
import android.net.Uri
import java.io.FileInputStream
import java.io.IOException
import java.nio.ByteBuffer
import java.nio.channels.FileChannel

object BufferMapper {
    @JvmStatic
    fun map(context: Context, uri: Uri): ByteBuffer? = try {
        context.contentResolver.openFileDescriptor(uri, "r")?.use { pfd ->
            FileInputStream(pfd.fileDescriptor).use { input ->
                val channel = input.channel
                channel.map(FileChannel.MapMode.READ_ONLY, 0, channel.size())
            }
        }
    } catch (e: IOException) {
        null
    }
}
