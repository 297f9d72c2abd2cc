package E3

import android.content.Context
import android.database.Cursor
import android.database.MatrixCursor
import android.database.MergeCursor
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.net.Uri
import android.provider.ContactsContract
import androidx.loader.content.CursorLoader

/** Contact helpers: the contacts list loader, its extra search row, and a contact's avatar bitmap. */
object k_2 {
    private const val AVATAR_SIZE = 128

    /** Contacts matching [selection], by name. [kind] tells the caller's list (kept for it). */
    @JvmStatic
    fun l(context: Context, selection: String, selectionArgs: Array<String>?, kind: Int): CursorLoader =
        CursorLoader(
            context, ContactsContract.Contacts.CONTENT_URI,
            arrayOf("_id", "display_name", "sort_key", "photo_uri"),
            selection, selectionArgs, "sort_key"
        )

    /** [cursor] with [row] (values in column order) in front of it; without a row, [cursor] itself. */
    @JvmStatic
    fun v(cursor: Cursor, row: Array<Any?>?): Cursor {
        if (row == null) return cursor
        val extra = MatrixCursor(cursor.columnNames, 1)
        extra.addRow(Array(cursor.columnCount) { row.getOrNull(it) })
        return MergeCursor(arrayOf(extra, cursor))
    }

    /**
     * The contact's photo, square; without one, a coloured tile with the first letter of the name
     * (a colour kept for each address).
     */
    @JvmStatic
    fun k(context: Context, name: String?, address: String?, photoUri: String?): Bitmap {
        if (photoUri != null) {
            try {
                context.contentResolver.openInputStream(Uri.parse(photoUri))?.use { input ->
                    BitmapFactory.decodeStream(input)?.let { return Bitmap.createScaledBitmap(it, AVATAR_SIZE, AVATAR_SIZE, true) }
                }
            } catch (e: Exception) {
            }
        }
        val bitmap = Bitmap.createBitmap(AVATAR_SIZE, AVATAR_SIZE, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        val hue = ((address ?: name ?: "").hashCode() and 0x7fffffff) % 360
        canvas.drawColor(Color.HSVToColor(floatArrayOf(hue.toFloat(), 0.5f, 0.8f)))
        val letter = name?.trim()?.firstOrNull { it.isLetterOrDigit() }?.uppercase() ?: "#"
        val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = Color.WHITE
            textSize = AVATAR_SIZE * 0.5f
            textAlign = Paint.Align.CENTER
        }
        val bounds = Rect()
        paint.getTextBounds(letter, 0, letter.length, bounds)
        canvas.drawText(letter, AVATAR_SIZE / 2f, AVATAR_SIZE / 2f + bounds.height() / 2f, paint)
        return bitmap
    }
}
