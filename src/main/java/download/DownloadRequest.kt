package download

import android.os.Handler
import kotlin.jvm.internal.Ref

/** One download: the file name and URL (filled in before it runs), the handler to answer on and who gets the file. */
class DownloadRequest(
    val nameRef: Ref.ObjectRef<*>,
    val urlRef: Ref.ObjectRef<*>,
    val handler: Handler,
    val downloader: Downloader,
)
