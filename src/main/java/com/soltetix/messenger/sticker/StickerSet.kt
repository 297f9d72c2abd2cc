/*
 * Holds a sticker set's metadata and resolves its image locations. mediumFile and largeFile are
 * format patterns filled with a sticker index. init turns iconFile into the icon URI and builds
 * one medium and large URI pair for each index below count. Callers must run init before reading
 * iconUri or stickers.
 */
package com.soltetix.messenger.sticker

import app.util.IoUtils
import android.content.Context
import android.net.Uri
import com.soltetix.messenger.R
import java.io.File
import java.util.Locale
import evberen.CacheFormat

open class StickerSet {
    var id: Long = 0
    var name = mutableMapOf<String, String>()
    var price = 0
    var copyright: String? = null
    var copyrightUrl: String? = null

    private var iconFile = ""
    private var mediumFile = ""
    private var largeFile = ""
    private var count = 0

    /**
     * This formats with Locale.ROOT, so numeric indexes render the same on every device locale.
     */
    fun getLargeFileName(index: Int): String {
        return String.format(Locale.ROOT, largeFile, index)
    }

    fun getMediumFileName(index: Int): String {
        return String.format(Locale.ROOT, mediumFile, index)
    }

    /**
     * Reading this before init has run throws UninitializedPropertyAccessException.
     */
    @Transient
    lateinit var iconUri: Uri

    @Transient
    val stickers = mutableListOf<CacheFormat>()

    open fun init(context: Context) {
        iconUri = Uri.fromFile(File(context.filesDir, iconFile))
        // The list is cleared first, so calling init again rebuilds it without duplicates.
        stickers.clear()

        for (i in 0 until count) {
            val mediumFile = File(context.filesDir, getMediumFileName(i))
            val largeFile = File(context.filesDir, getLargeFileName(i))

            // When the file is not in the app's files directory, the URI is built from the
            // screenshot_folder string, a fixed package segment and the formatted name.
            val mediumUri = if (mediumFile.exists()) Uri.fromFile(mediumFile) else Uri.parse("${IoUtils.appContext.getString(R.string.screenshot_folder)}com.messenger.secure.sms/${getMediumFileName(i)}")

            val largeUri = if (largeFile.exists()) Uri.fromFile(largeFile) else Uri.parse("${IoUtils.appContext.getString(R.string.screenshot_folder)}com.messenger.secure.sms/${getLargeFileName(i)}")

            stickers.add(CacheFormat(mediumUri, largeUri))
        }
    }

    /**
     * Lookup order is the device language, then "en", then any entry. For example, a German device
     * with only an "en" entry gets the English name, and an empty map gives "???".
     */
    fun getLocalizedName(): String {
        return name[Locale.getDefault().language]
                    ?: name["en"]
                    ?: name.values.firstOrNull()
                    ?: "???"
    }
}
