package download

import media.DownloadedFile

/** Receives a finished download on its handler's thread. */
fun interface Downloader {
    fun onDownloaded(file: DownloadedFile)
}
