/*
 * Builds the daily gift sticker set from bundled drawables. Its English name comes from a string
 * resource. It then probes dailygift_NN_sm, _md and _lg for NN = 00, 01 and so on. Each index that
 * has both md and lg adds one sticker, and index 00's sm image becomes the set icon.
 */
package com.soltetix.messenger.sticker

import android.content.Context
import android.net.Uri
import java.util.Locale
import evberen.CacheFormat

class DailyGiftSet : StickerSet() {

    private fun getStickerUri(context: Context, stickerName: String): Uri? {
        val id = context.resources.getIdentifier(stickerName, "drawable", context.packageName)
        return if (id != 0) Uri.parse("android.resource://" + context.packageName + "/" + id) else null
    }

    override fun init(context: Context) {
        id = ID
        val fallbackName = 0

        val nameId = context.resources.getIdentifier("sticker_dailygift", "string", context.packageName)
        // If the name string is missing, the set gets no name and no stickers.
        if (nameId != fallbackName) {
            name["en"] = context.resources.getString(nameId)

            do {
                // The index comes from the current sticker count. For example, with two stickers
                // already added this builds "dailygift_02_".
                val stickerFileName = String.format(Locale.US, "dailygift_%02d_", stickers.size)
                val iconUri = getStickerUri(context, stickerFileName + "sm")
                val mediumUri = getStickerUri(context, "${stickerFileName}md")
                val largeUri = getStickerUri(context, "${stickerFileName}lg")
                // If index 00 has no sm image, the set ends up empty.
                if (stickers.size == 0 && iconUri == null) break;
                // The first index missing md or lg ends the scan, so any later indexes are never
                // read.
                if (mediumUri == null || largeUri == null) break

                if (stickers.size == 0) {
                    iconUri?.let { this.iconUri = it }
                }

                stickers.add(CacheFormat(mediumUri, largeUri))
            } while (true)
        }
    }

    companion object {
        const val ID: Long = 0
    }

}
