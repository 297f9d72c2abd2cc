package app.media

import android.content.ContentValues
import android.net.Uri
import android.provider.MediaStore
import android.view.View
import android.webkit.MimeTypeMap
import android.widget.Toast
import app.db.Media
import com.soltetix.messenger.R

object MediaSaver {
    /** Saves a message part to the shared images, videos or audio collection and says whether it worked. */
    @JvmStatic
    fun save(view: View, media: Media) {
        val context = view.context
        val type = media.mimeType
        val collection: Uri = when {
            type.startsWith("image/") -> MediaStore.Images.Media.EXTERNAL_CONTENT_URI
            type.startsWith("video/") -> MediaStore.Video.Media.EXTERNAL_CONTENT_URI
            type.startsWith("audio/") -> MediaStore.Audio.Media.EXTERNAL_CONTENT_URI
            else -> MediaStore.Files.getContentUri("external")
        }
        val ext = MimeTypeMap.getSingleton().getExtensionFromMimeType(type) ?: "bin"
        val values = ContentValues()
        values.put(MediaStore.MediaColumns.DISPLAY_NAME, "MMS_" + System.currentTimeMillis() + "." + ext)
        values.put(MediaStore.MediaColumns.MIME_TYPE, type)
        val saved = try {
            val uri = context.contentResolver.insert(collection, values)
            uri != null && context.contentResolver.openOutputStream(uri)?.use { it.write(media.data); true } == true
        } catch (e: Exception) {
            false
        }
        Toast.makeText(context, if (saved) R.string.media_saved else R.string.media_not_saved, Toast.LENGTH_SHORT).show()
    }
}
