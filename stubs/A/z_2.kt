// Stands in for androidx.core.app.NotificationCompat.Builder (renamed fields), building through the real one
package A

import android.app.Notification
import android.app.PendingIntent
import android.content.Context
import android.graphics.Bitmap
import android.widget.RemoteViews
import androidx.core.app.NotificationCompat

class z_2(private val context: Context, private val channelId: String) {
    @JvmField val H = Notification()
    @JvmField val b = ArrayList<t_2>()
    @JvmField val I = ArrayList<String>()
    @JvmField var e: CharSequence? = null
    @JvmField var f: CharSequence? = null
    @JvmField var g: PendingIntent? = null
    @JvmField var j = 0
    @JvmField var o: Array<CharSequence>? = null
    @JvmField var s: String? = null
    @JvmField var t = false
    @JvmField var x: String? = null
    @JvmField var z = 0
    @JvmField var A_3 = 0
    @JvmField var B: RemoteViews? = null
    @JvmField var F = 0
    private var largeIcon: Bitmap? = null
    private var style: H_2? = null
    private var defaults = 0

    fun e(icon: Bitmap?) { largeIcon = icon }

    fun f(style: H_2?) { this.style = style }

    fun c(defaults: Int) {
        this.defaults = defaults
        H.defaults = defaults
    }

    fun d(flag: Int, on: Boolean) {
        H.flags = if (on) H.flags or flag else H.flags and flag.inv()
    }

    fun a(): Notification {
        val builder = NotificationCompat.Builder(context, channelId)
            .setSmallIcon(H.icon)
            .setWhen(H.`when`)
            .setContentTitle(e)
            .setContentText(f)
            .setContentIntent(g)
            .setDeleteIntent(H.deleteIntent)
            .setLargeIcon(largeIcon)
            .setPriority(j)
            .setVisibility(A_3)
            .setCategory(x)
            .setGroup(s)
            .setGroupSummary(t)
            .setGroupAlertBehavior(F)
            .setColor(z)
            .setDefaults(defaults)
            .setRemoteInputHistory(o)
        B?.let { builder.setContent(it) }
        H.sound?.let { builder.setSound(it) }
        I.forEach { builder.addPerson(it) }
        b.forEach { builder.addAction(it.toAction()) }
        style?.let { builder.setStyle(it.toStyle()) }
        val notification = builder.build()
        notification.flags = notification.flags or H.flags
        H.audioAttributes?.let { notification.audioAttributes = it }
        return notification
    }

    companion object {
        /** Caps text at 5120 characters, as notifications do. */
        @JvmStatic
        fun b(text: CharSequence?): CharSequence? =
            if (text != null && text.length > 5120) text.subSequence(0, 5120) else text
    }
}
