package N2

import android.content.Context
import app.sms.ChannelSetup
import com.soltetix.messenger.App
import java.io.File

/** Downloadable resource files: their names on this install, and dropping a downloaded one. */
object ResourceFiles {
    @JvmStatic
    fun resolveName(context: Context, name: String): String = ChannelSetup.replacePackageName(context, name)

    /** Deletes the downloaded file and forgets its ETag, so the next check downloads it again. */
    @JvmStatic
    fun delete(context: Context, name: String) {
        val fileName = resolveName(context, name)
        File(context.filesDir, fileName).delete()
        (context.applicationContext as App).prefs.prefs.edit().remove("resourceEtag_$fileName").apply()
    }
}
