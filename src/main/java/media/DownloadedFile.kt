package media

import android.net.Uri

/** A downloaded file: its name, its bytes and the address it came from. */
class DownloadedFile(val name: String, val data: ByteArray, val uri: Uri)
