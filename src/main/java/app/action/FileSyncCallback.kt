/*
 * Handles the TDLib reply for a message file being synced. A File whose local download is complete
 * is copied into target, and the thread URI for rowId is then notified so observers reload. Any
 * other reply, including a download still in progress, is ignored without retry.
 */
package app.action

import android.content.ContentUris
import com.soltetix.messenger.db.Provider
import org.drinkless.td.libcore.telegram.TdApi
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.util.zip.GZIPInputStream

class FileSyncCallback(
    val fileId: Int?,
    val target: File,
    val message: TdApi.Message,
    val owner: TelegramManager,
    val rowId: Long
): Function1<Any?, Unit>
{
    override fun invoke(p1: Any?) {
        val obj = p1 as TdApi.Object
        if (obj is TdApi.File && obj.local.isDownloadingCompleted) {
            com.bumptech.glide.c_2.n("Telegram.syncChat", "Copying file $fileId to ${target.path}")
            // Both streams close via use, and target is overwritten. Animated emoji take the same
            // GZIP path as animated stickers; all other content is copied unchanged in 8192-byte
            // chunks.
            FileInputStream(obj.local.path).use { input ->
                FileOutputStream(target).use { output ->
                    val content = message.content
                    // Animated stickers are stored gzip-compressed
                    when {
                        (content is TdApi.MessageSticker && content.sticker.isAnimated) ||
                        (content is TdApi.MessageAnimatedEmoji && content.animatedEmoji.sticker.isAnimated) ->
                            GZIPInputStream(input).copyTo(output, 8192)

                        else -> input.copyTo(output, 8192)
                    }
                    // The notification fires only after the copy finished, while the output stream
                    // is still open.
                    owner.app.contentResolver.notifyChange(ContentUris.withAppendedId(Provider.threadUri, rowId), null)
                }
            }
        }
    }
}
