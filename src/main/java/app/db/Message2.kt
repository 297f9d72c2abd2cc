package app.db

import android.content.ContentUris
import android.content.Context
import android.database.Cursor
import android.media.MediaMetadataRetriever
import android.net.Uri
import android.view.View
import com.soltetix.messenger.App
import com.soltetix.messenger.R
import com.soltetix.messenger.db.Provider
import ezvcard.Ezvcard
import files.mediaFileName
import mime.isVCard
import java.io.File
import java.util.regex.Pattern

class Message2(
    val messageId: Long,
    val threadId: Long,
    val address: String?,
    val date: Long,
    var body: String?,
    val type: Int,
    val transportType: Int = 0,
    val status: Int = 0,
    val read: Boolean = true,
    val systemId: Long = 0,
    val favourite: Boolean = false,
    val subId: Int,
    var mimeType: String? = null,
    var parts: List<Media>? = null,
)
{
    /**
     * Columns missing from the cursor fall back to defaults: 0 for numbers, null for strings, read
     * true, favourite false, subId -1.
     */
    constructor(cursor: Cursor) : this(
        messageId = if (cursor.getColumnIndex("_id") != -1) cursor.getLong(cursor.getColumnIndex("_id")) else 0,
        threadId = if (cursor.getColumnIndex("thread_id") != -1) cursor.getLong(cursor.getColumnIndex("thread_id")) else 0,
        address = if (cursor.getColumnIndex("address") != -1) cursor.getString(cursor.getColumnIndex("address")) else null,
        date = if (cursor.getColumnIndex("date") != -1) cursor.getLong(cursor.getColumnIndex("date")) else 0,
        body = if (cursor.getColumnIndex("body") != -1) cursor.getString(cursor.getColumnIndex("body")) else null,
        type = if (cursor.getColumnIndex("transport_type") != -1) cursor.getInt(cursor.getColumnIndex("transport_type")) else 0,
        transportType = if (cursor.getColumnIndex("type") != -1) cursor.getInt(cursor.getColumnIndex("type")) else 0,
        status = if (cursor.getColumnIndex("status") != -1) cursor.getInt(cursor.getColumnIndex("status")) else 0,
        read = cursor.getColumnIndex("read") == -1 || cursor.getInt(cursor.getColumnIndex("read")) != 0,
        systemId = if (cursor.getColumnIndex("system_id") != -1) cursor.getLong(cursor.getColumnIndex("system_id")) else 0,
        favourite = cursor.getColumnIndex("favourite") != -1 && cursor.getInt(cursor.getColumnIndex("favourite")) != 0,
        subId = if (cursor.getColumnIndex("sub_id") != -1) cursor.getInt(cursor.getColumnIndex("sub_id")) else -1,
        mimeType = if (cursor.getColumnIndex("mms_type") != -1) cursor.getString(cursor.getColumnIndex("mms_type")) else null
    ) {
        if (cursor.getColumnIndex("creator") != -1) {
            cursor.getString(cursor.getColumnIndex("creator"))
        }
    }

    /** Search this message's body text for a phone number. Returns it if every match is the same number, null otherwise. */
    fun findPhoneNumber(context: Context): String? {
        val body = body ?: return null
        // Lowercasing the body does not change digits, spaces or dashes, so the matched text is
        // the same as in the original body.
        val matcher = PHONE_PATTERN.matcher(body.lowercase())
        if (matcher.find()) {
            val phoneNumber = matcher.group()
            // A different number later in the message makes the result ambiguous
            while (matcher.find()) {
                // Matches are compared as exact text, so "555 1234" and "555-1234" count as
                // different numbers and give null.
                if (matcher.group() != phoneNumber) {
                    return null
                }
            }
            return phoneNumber
        }
        return null
    }

    /** The one-time code in this message's body: its only run of 4 to 8 digits, else null. */
    fun findOtp(context: Context): String? {
        val matcher = OTP_PATTERN.matcher(body ?: return null)
        if (!matcher.find()) return null
        val code = matcher.group()
        return if (matcher.find()) null else code
    }

    fun getPreviewText(context: Context): String {
        // Shorten long messages
        val shownBody = if ((body?.length ?: 0) > 256) body!!.substring(0, 256) + "…" else body ?: ""
        // Check if we can display the data type of the media in the message
        return when {
            hasMimeType() && mimeType?.lowercase() == "text/x-vcard" -> "🙋 $shownBody"
            hasMimeType() && mimeType?.lowercase() == "text/vcard" -> "🙋 $shownBody"
            hasMimeType() && mimeType == "application/json+lottie" -> "$shownBody ${context.getString(R.string.sticker)}"
            hasMimeType() && mimeType?.startsWith("audio/") == true -> "📢 ${context.getString(R.string.audio)}"
            hasMimeType() && mimeType?.startsWith("video/") == true -> "🎬 ${context.getString(R.string.video)}"
            // This must stay above the general image/ branch, otherwise a GIF would be shown as an
            // image.
            hasMimeType() && mimeType == "image/gif" -> "🎬 ${context.getString(R.string.gif)}"
            hasMimeType() && mimeType?.startsWith("image/") == true -> "📸 ${context.getString(R.string.image)}"
            // Any other non-empty MIME type gets the generic media preview, so the map check below
            // only applies to plain-text messages.
            hasMimeType() -> context.getString(R.string.preview_mms, "📸")
            // Check if this is a map message
            body?.startsWith("https://www.google.com/maps/", ignoreCase = true) == true
                    || body?.startsWith("https://maps.google.com/", ignoreCase = true) == true -> "🗺️ $shownBody"
            else -> shownBody
        }
    }

    fun getStatusText(context: Context): String? {
        val date = this.date
        // Status 32 is checked before the future-date branch, so a message with that status whose
        // date is in the future gets the scheduled status text instead.
        if (status == 32 && date <= System.currentTimeMillis()) {
            return context.getString(R.string.scheduled_sending)
        } else if (date > System.currentTimeMillis()) {
            return context.getString(R.string.scheduled_status)
        } else if (status == 0) {
            return context.getString(R.string.sending)
        } else if (status == 2048) {
            // For type 4 a distinct failure text is used.
            return context.getString(if (type == 4) R.string.failed_receiver else R.string.failed)
        }
        return null
    }

    /** Takes the clicks on this message's view; none unless a screen sets one. */
    var callbacks: View.OnClickListener? = null

    fun getUri() : Uri {
        return ContentUris.withAppendedId(Provider.messageUri, messageId)
    }

    fun hasMimeType() : Boolean {
        return !mimeType.isNullOrEmpty()
    }

    override fun equals(other: Any?) : Boolean {
        if (other !is Message2) return false
        // Two messages are equal when their messageId, systemId and type all match.
        return messageId == other.messageId && systemId == other.systemId && type == other.type
    }

    override fun hashCode(): Int {
        return (messageId.hashCode() * 31 + systemId.hashCode()) * 31 + type
    }

    /**
     * Loads the media parts of this message and, for MMS, rebuilds the body text from them.
     * Runs synchronously.
     * @param context Context of the app
     * @param queryOnly when true, only the text is built and no media parts are kept
     */
    fun loadParts(context: Context, queryOnly: Boolean) {
        // Types 0 and 2 have no parts to load, and parts that were already loaded are never
        // reloaded.
        if (type == 0 || type == 2 || parts != null) {
            return
        } else if (type == 1) {
            val text = StringBuilder()
            val parts = ArrayList<Media>()
            // Support MMS parts
            context.contentResolver.query(Uri.parse("content://mms/part"), null, "mid=$systemId", null, null)?.use {
                parts@ while (it.moveToNext()) {
                    val contentType: String? = it.getString(it.getColumnIndex("ct"))
                    val isText = contentType == "text/plain"
                    var partText = ""
                    try {
                        // Data file exists -- read the part's content
                        if (isText && it.getString(it.getColumnIndex("_data")) != null) {
                            context.contentResolver.openInputStream(Uri.parse("content://mms/part/${it.getString(it.getColumnIndex("_id"))}"))?.use { input ->
                                partText = input.readBytes().toString(Charsets.UTF_8)
                            }
                        } else if (isText) {
                            partText = it.getString(it.getColumnIndex("text"))
                        } else if (contentType == "application/smil") {
                            // The SMIL layout part carries no content and is skipped without
                            // adding text or a newline.
                            continue@parts
                        } else {
                            // The first non-text, non-SMIL part decides the message's mimeType,
                            // and an existing value is never overwritten.
                            if (mimeType == null) {
                                mimeType = contentType
                            }
                            val uri = Uri.parse("content://mms/part/${it.getString(it.getColumnIndex("_id"))}")
                            // In query-only mode, a contact card is read only while no text has
                            // been built, because its only use there is to supply the name.
                            if (isVCard(contentType) && (!queryOnly || text.isEmpty())) {
                                // Only load the contact card if media is wanted or no text has been built yet
                                context.contentResolver.openInputStream(uri)?.use { input ->
                                    val bytes = input.readBytes()
                                    val part = Media(contentType!!, bytes, uri)
                                    if (!queryOnly) parts.add(part)
                                    // Use the contact's name as the text
                                    if (text.isEmpty()) {
                                        // A card with no entries makes first() throw; the outer
                                        // catch then skips this part.
                                        text.append(Ezvcard.parse(String(bytes)).first().formattedName.value)
                                    }
                                } ?: continue@parts
                            } else if (!queryOnly && (contentType?.startsWith("image/") == true || contentType?.startsWith("video/") == true || contentType == "application/json+lottie")) {
                                context.contentResolver.openInputStream(uri)?.use { input ->
                                    parts.add(Media(contentType!!, input.readBytes(), uri))
                                } ?: continue@parts
                            } else if (contentType?.startsWith("audio/") == true) {
                                // Append the audio duration as mm:ss
                                try {
                                    (MediaMetadataRetriever().apply { setDataSource(context, uri) }
                                        .extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)
                                        ?.toLongOrNull() ?: 0L).let { duration ->
                                            text.append("${(duration / 60000).toString().padStart(2, '0')}:${(duration / 1000 % 60).toString().padStart(2, '0')}")
                                        }
                                } catch (exception: Exception) {
                                    // The duration is written as mm:ss, so 125000 ms gives
                                    // "02:05"; if reading the metadata throws, no duration is
                                    // added.
                                    com.bumptech.glide.c_2.o("Message.loadMmsParts", exception)
                                }
                                // Only load the audio data when not in query-only mode
                                if (!queryOnly) {
                                    context.contentResolver.openInputStream(uri)?.use { input ->
                                        val bytes = input.readBytes()
                                        parts.add(Media(contentType, bytes, uri))
                                    }
                                }
                            } else if (!queryOnly) {
                                com.bumptech.glide.c_2.n("Message.loadMmsParts", "Unsupported MMS part content type: $contentType")
                            }
                            // Media parts never reach the newline and text append below; only
                            // their own code above adds any text.
                            continue@parts
                        }
                        // A newline separates each text part from the text before it.
                        if (text.isNotEmpty()) {
                            text.append("\n")
                        }
                        text.append(partText)
                    } catch (exception: Throwable) {
                        // Skip parts that can't be read
                    }
                }
            }
            // The body is always replaced, and it becomes empty when the query returns no cursor
            // or no text parts.
            body = text.toString()
            if (!queryOnly) {
                // In query-only mode, parts stays null, so a later full load is still allowed.
                this.parts = parts
            }
        } else if (type == 3 && mimeType != null && !queryOnly) {
            // Load the stored media file
            try {
                // Type 3 media is kept in app storage under a file name derived from messageId.
                parts = listOf(Media(
                    mimeType!!, File(context.filesDir, mediaFileName(messageId))
                ))
            } catch (exception: Exception) {
                // Leave the parts unset
            }
        } else if (type == 4 && mimeType != null && !queryOnly) {
            // Load Telegram media
            try {
                // Type 4 media is stored as "telegram<messageId>.mms" in filesDir.
                parts = listOf(Media(
                    mimeType!!, File(context.filesDir, "telegram" + messageId.toString() + ".mms")
                ))
            } catch (exception: Exception) {
                // Leave the parts unset
            }
        }
    }

    // Loads the parts in the background if needed, then invokes the callback
    fun loadPartsThen(context: Context, callback: (Message2) -> Any?) {
        // Parts that are already loaded are handed back at once, on the caller's thread.
        if (parts != null) {
            callback(this)
        } else {
            com.bumptech.glide.c_2.e(context)
            // Parts are loaded with queryOnly false, so the callback always sees parts set unless
            // loading fails.
            App.runInBackground({ loadParts(context, false) }, { callback(this) })
        }
    }

    companion object {
        /**
         * The phone number pattern that allows spaces and dashes between the digits
         */
        val PHONE_PATTERN = Pattern.compile("[0-9][0-9 -]{2,}[0-9]")
        val OTP_PATTERN: Pattern = Pattern.compile("(?<![0-9])[0-9]{4,8}(?![0-9])")

        /**
         * The pattern that matches http and https URLs
         */
        val URL_PATTERN: Pattern = Pattern.compile("https?:\\/\\/(?:www\\.)?[-a-zA-Z0-9@:%._\\+~#=]{1,256}\\.[a-zA-Z0-9()]{1,6}\\b(?:[-a-zA-Z0-9()@:%_\\+.~#?&\\/=]*)")
    }
}
