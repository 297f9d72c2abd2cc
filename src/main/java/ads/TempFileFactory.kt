/*
 * Serves two roles. As a loader factory, it builds a ResourceDataLoader that, depending on kind,
 * either opens drawables through this object's open method or reads resource streams through the
 * registry. Separately, it creates uniquely named File objects whose extension comes from a mime
 * type, placed either in the cache directory or in an images directory under files.
 */
package ads

import android.content.Context
import android.content.res.Resources
import android.graphics.drawable.Drawable
import loader.DataLoader
import loader.DataOpener
import loader.LoaderFactory
import loader.LoaderRegistry
import loader.ResourceDataLoader
import app.helpers.AppUtils
import java.io.File
import java.io.InputStream
import java.util.Locale
import java.util.UUID

/**
 * Opens drawable resources for the image loader and creates files for given mime types
 */
class TempFileFactory(
        val context: Context,
        val kind: Int) : LoaderFactory, DataOpener<Drawable> {
    override fun getDataClass(): Class<Drawable> {
        return Drawable::class.java
    }

    /**
     * There is nothing to release for a loaded drawable.
     */
    override fun close(data: Drawable) {
    }

    override fun open(resources: Resources, resourceId: Int, theme: Resources.Theme?): Drawable {
        return AppUtils.loadDrawable(context, context, resourceId, theme)
    }

    override fun build(registry: LoaderRegistry): DataLoader<Drawable> {
        return when (kind) {
            // Opens the drawables itself
            1 -> ResourceDataLoader(context, this)
            // Reads the resources through the Integer to InputStream loader
            else ->
                ResourceDataLoader(context, registry.build(Int::class.javaObjectType, InputStream::class.java))
        }
    }

    /**
     * Create temp file for given mime type
     */
    fun createCacheFile(mimeType: String): File {
        // Lowercasing only serves the vcard comparison. Other types take their extension from the
        // original mimeType after the last slash, so case is kept: image/JPEG gives JPEG, and a
        // type with no slash is used whole.
        var extension = mimeType.lowercase(Locale.ROOT)
        if (extension == "text/x-vcard" || extension == "text/vcard") {
            extension = "vcf"
        } else {
            extension = mimeType.substring(mimeType.indexOfLast { it == '/' } + 1)
        }

        // Only the path is built here; no file is created on disk.
        return File(
            context.cacheDir,
            "${UUID.randomUUID()}.${extension}"
        )
    }

    /**
     * Create a file in the images directory for given mime type
     */
    fun createImageFile(mimeType: String): File {
        var extension = mimeType.lowercase(Locale.ROOT)
        if (extension == "text/x-vcard" || extension == "text/vcard") {
            extension = "vcf"
        } else {
            extension = mimeType.substring(mimeType.indexOfLast { it == '/' } + 1)
        }

        val directory = File(context.filesDir, "images")
        if (!directory.exists())
            directory.mkdirs()
        // A leading dot is added unless the extension already has one, so a slashless type of .png
        // stays .png.
        return File(
                directory,
                "${UUID.randomUUID()}${if (!extension.startsWith(".")) ".$extension" else extension}"
        )
    }
}
