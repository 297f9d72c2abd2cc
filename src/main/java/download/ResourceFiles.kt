package download

import android.content.Context
import java.io.File

/** True once the downloadable resource [name] ("{packageName}" stands for the app's package) is in filesDir. */
fun isResourceDownloaded(context: Context, name: String): Boolean =
    File(context.filesDir, name.replace("{packageName}", context.packageName)).exists()
