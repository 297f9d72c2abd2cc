package concurrent

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.view.View
import androidx.core.content.pm.ShortcutInfoCompat
import androidx.core.content.pm.ShortcutManagerCompat
import androidx.core.graphics.drawable.IconCompat
import billing.BillingHelper
import com.soltetix.messenger.App
import com.soltetix.messenger.chat.ChatActivity

/**
 * Kind 0, run in the background: checks the purchases again and tells [third] whether one was
 * restored. Kind 1, given the contact's icon: asks the launcher to pin a shortcut that opens the
 * chat with [second]'s intent. Kind 2, given the index picked in the colour grid: stores it as the
 * chat's colour and recolours the chat.
 */
class SelectionCallback private constructor(
    @JvmField val kind: Int,
    @JvmField val first: Any?,
    @JvmField val second: Any?,
    @JvmField val third: Any?,
) : Runnable, (Any?) -> Unit {
    constructor(context: Context, prefs: Any?, callback: ((Boolean) -> Unit)?) : this(0, context, prefs, callback)

    constructor(activity: ChatActivity, kind: Int, intent: Intent, view: View) : this(kind, activity, intent, view)

    constructor(app: App, kind: Int, activity: ChatActivity, view: View) : this(kind, activity, app, view)

    @Suppress("UNCHECKED_CAST")
    override fun run() {
        val callback = third as ((Boolean) -> Unit)?
        BillingHelper.restorePurchases(first as Context) { callback?.invoke(it == true) }
    }

    override fun invoke(result: Any?) {
        val activity = first as ChatActivity
        if (kind == 2) {
            val prefs = (second as App).prefs
            if (result != prefs.getChatColorIndex(activity.searchQuery)) {
                prefs.setChatColorIndex(activity.searchQuery, result as Int)
                activity.updateThemeColors()
            }
            return
        }
        val intent = second as Intent
        val icon = when (result) {
            is Uri -> IconCompat.createWithContentUri(result)
            is Bitmap -> IconCompat.createWithBitmap(result)
            else -> IconCompat.createWithResource(activity, activity.applicationInfo.icon)
        }
        val threadId = intent.getLongExtra("com.soltetix.messenger.chat.EXTRA_THREAD_ID", 0L)
        val label = activity.contact.name.ifEmpty { intent.data?.schemeSpecificPart ?: "" }
        val shortcut = ShortcutInfoCompat.Builder(activity, "chat_$threadId")
            .setShortLabel(label.ifEmpty { " " })
            .setIcon(icon)
            .setIntent(intent)
            .build()
        ShortcutManagerCompat.requestPinShortcut(activity, shortcut, null)
    }
}
