package app.download

import android.content.Context
import app.sms.ChannelSetup
import download.isResourceDownloaded

/** The downloadable emoji font: whether it is there, and fetching it through ResourceDownloadService. */
object EmojiFontUtils {
    @JvmStatic
    fun isDownloaded(context: Context, fileName: String): Boolean = isResourceDownloaded(context, fileName)

    @JvmStatic
    fun startDownload(context: Context, fileName: String) = ChannelSetup.startResourceDownload(context, fileName)
}
