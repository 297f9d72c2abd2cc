package app.launch

import android.content.Context
import android.content.Intent
import android.net.Uri
import app.db.Message2
import com.soltetix.messenger.chat.ChatActivity

object LaunchHelper {
    /** The intent that opens [message]'s conversation. */
    @JvmStatic
    fun chatIntent(context: Context, message: Message2): Intent =
        Intent(context, ChatActivity::class.java)
            .setData(Uri.parse("smsto:" + (message.address ?: "")))
            .putExtra("com.soltetix.messenger.chat.EXTRA_THREAD_ID", message.threadId)

    /** True while the app runs under its own package name (not a repackaged copy). */
    @JvmStatic
    fun isValidPackage(context: Context): Boolean = context.packageName == "com.soltetix.messenger"
}
