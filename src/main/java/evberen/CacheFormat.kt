package evberen

import android.net.Uri

/** One sticker of a set: its medium (preview) and large (sent) image. */
class CacheFormat(@JvmField val mediumUri: Uri, @JvmField val largeUri: Uri) {
    val mediumImageUri: Uri get() = mediumUri

    /** What a chat sends for this sticker. */
    val content: Uri get() = largeUri
}
