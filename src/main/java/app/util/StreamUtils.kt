package app.util

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.database.Cursor
import android.database.MatrixCursor
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.media.MediaExtractor
import android.media.MediaFormat
import android.net.Uri
import android.os.Build
import android.provider.ContactsContract
import android.provider.Settings
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.loader.content.CursorLoader
import androidx.loader.content.Loader
import app.db.Media2
import app.ffmpeg.MediaMetadata
import com.bumptech.glide.Glide
import org.json.JSONObject
import java.io.InputStream

object StreamUtils {
    fun readBytes(input: InputStream): ByteArray = input.readBytes()

    /**
     * A contact's avatar: the photo when there is one, else the name's first letter on a circle
     * of [color] (a colour picked from the number when null); with emoji avatars (Settings → Avatars)
     * a face picked from the number is drawn on the circle in place of the letter.
     */
    @JvmStatic
    fun loadAvatar(letterView: TextView?, photoView: ImageView?, name: String?, number: String?, photoUri: String?, color: Int?) {
        if (photoUri != null && photoView != null) {
            letterView?.visibility = View.GONE
            photoView.visibility = View.VISIBLE
            Glide.with(photoView).load(Uri.parse(photoUri)).circleCrop().into(photoView)
            return
        }
        val emoji = (photoView ?: letterView)?.let { com.bumptech.glide.c_2.e(it.context).prefs.prefs.getBoolean("emojiAvatar", false) } == true
        val seed = (number ?: name)?.hashCode() ?: 0
        val circle = if (emoji) EmojiCircle(FACES[seed.mod(FACES.size)]) else GradientDrawable()
        circle.shape = GradientDrawable.OVAL
        circle.setColor(color ?: Color.HSVToColor(floatArrayOf(seed.mod(360).toFloat(), 0.5f, 0.8f)))
        photoView?.setImageDrawable(circle)
        if (letterView != null) {
            letterView.visibility = if (emoji) View.GONE else View.VISIBLE
            letterView.text = name?.trim()?.firstOrNull { it.isLetterOrDigit() }?.uppercase() ?: "#"
        }
    }

    private val FACES = listOf("\uD83D\uDE00", "\uD83D\uDE0E", "\uD83E\uDD13", "\uD83D\uDE3A", "\uD83D\uDC36", "\uD83E\uDD8A", "\uD83D\uDC3C", "\uD83D\uDC38")

    /** A circle with [face] drawn on it, as the emoji avatars show. */
    private class EmojiCircle(val face: String) : GradientDrawable() {
        override fun draw(canvas: Canvas) {
            super.draw(canvas)
            val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply { textSize = bounds.height() * 0.6f; textAlign = Paint.Align.CENTER }
            canvas.drawText(face, bounds.exactCenterX(), bounds.exactCenterY() - (paint.ascent() + paint.descent()) / 2, paint)
        }
    }

    /** A plain circle of [color] (picked from [number] or [name] when null), where an icon is missing. */
    @JvmStatic
    fun createFallbackIcon(@Suppress("UNUSED_PARAMETER") context: Context, name: String?, number: String?, color: Int?): Drawable =
        GradientDrawable().apply {
            shape = GradientDrawable.OVAL
            setColor(color ?: Color.HSVToColor(floatArrayOf(((number ?: name)?.hashCode() ?: 0).mod(360).toFloat(), 0.5f, 0.8f)))
        }

    @JvmStatic
    fun bindAvatar(letterView: TextView?, photoView: ImageView?, name: String?, number: String?, photoUri: String?, color: Int?) =
        loadAvatar(letterView, photoView, name, number, photoUri, color)

    @JvmStatic
    fun update(letterView: TextView?, photoView: ImageView?, name: String?, number: String?, photoUri: String?, color: Int?) =
        loadAvatar(letterView, photoView, name, number, photoUri, color)

    /** Shows the contact for [address], offering to create it (with [name]) when there is none. */
    @JvmStatic
    fun buildContactUri(activity: Activity, name: String?, address: String?, photoUri: String?): Any {
        val intent = Intent(ContactsContract.Intents.SHOW_OR_CREATE_CONTACT, Uri.fromParts("tel", address ?: "", null))
        if (name != null && name != address) intent.putExtra(ContactsContract.Intents.Insert.NAME, name)
        activity.startActivity(intent)
        return Unit
    }

    @JvmStatic
    fun hasOverlayPermission(context: Context): Boolean = Build.VERSION.SDK_INT < 23 || Settings.canDrawOverlays(context)

    /** The result comes back under request code 17759. */
    @JvmStatic
    fun requestOverlayPermission(activity: Activity) =
        activity.startActivityForResult(Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + activity.packageName)), 17759)

    @JvmStatic
    fun toArrayList(vararg items: String): ArrayList<String> = arrayListOf(*items)

    /** The streams of a media file, each with the probe's properties (mime, codec_type, sample_rate, channels). */
    @JvmStatic
    fun getMediaInformation(path: String): MediaInformation {
        val extractor = MediaExtractor()
        try {
            extractor.setDataSource(path)
            return MediaInformation((0 until extractor.trackCount).map { i ->
                val format = extractor.getTrackFormat(i)
                val json = JSONObject()
                format.getString(MediaFormat.KEY_MIME)?.let { json.put("mime", it).put("codec_type", it.substringBefore('/')) }
                if (format.containsKey(MediaFormat.KEY_SAMPLE_RATE)) json.put("sample_rate", format.getInteger(MediaFormat.KEY_SAMPLE_RATE).toString())
                if (format.containsKey(MediaFormat.KEY_CHANNEL_COUNT)) json.put("channels", format.getInteger(MediaFormat.KEY_CHANNEL_COUNT))
                MediaMetadata(json)
            })
        } finally {
            extractor.release()
        }
    }

    class MediaInformation(@JvmField val streams: List<MediaMetadata>)

    @JvmStatic
    fun showMedia(view: ImageView, media: Media2) {
        Glide.with(view).load(media.data).into(view)
    }

    /** Contacts matching [selection], by name; [mode] is the callers' list kind and does not change the query. */
    @JvmStatic
    fun queryContacts(context: Context, selection: String?, selectionArgs: Array<String>?, @Suppress("UNUSED_PARAMETER") mode: Int): Loader<Cursor> =
        CursorLoader(context, ContactsContract.Contacts.CONTENT_URI, null, selection, selectionArgs,
            ContactsContract.Contacts.DISPLAY_NAME + " COLLATE LOCALIZED ASC")

    /** A copy of [cursor]'s rows ([columns], or all of them when null) that outlives it. */
    @JvmStatic
    fun toMatrixCursor(cursor: Cursor, columns: Array<String>?): MatrixCursor {
        val names = columns ?: cursor.columnNames
        val result = MatrixCursor(names, cursor.count)
        val indices = names.map { cursor.getColumnIndex(it) }
        cursor.moveToPosition(-1)
        while (cursor.moveToNext()) {
            result.addRow(indices.map { i ->
                when {
                    i < 0 -> null
                    cursor.getType(i) == Cursor.FIELD_TYPE_INTEGER -> cursor.getLong(i)
                    cursor.getType(i) == Cursor.FIELD_TYPE_FLOAT -> cursor.getDouble(i)
                    cursor.getType(i) == Cursor.FIELD_TYPE_BLOB -> cursor.getBlob(i)
                    else -> cursor.getString(i)
                }
            })
        }
        return result
    }
}
