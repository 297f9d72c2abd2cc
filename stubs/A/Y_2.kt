// Stands in for androidx.core.app.NotificationManagerCompat (renamed), calling the real one
package A

import android.app.Notification
import android.content.Context
import androidx.core.app.NotificationManagerCompat

class Y_2(context: Context) {
    private val manager = NotificationManagerCompat.from(context)

    fun b(id: Int, tag: String?) = manager.cancel(tag, id)

    fun c(tag: String?, id: Int, notification: Notification) = manager.notify(tag, id, notification)
}
