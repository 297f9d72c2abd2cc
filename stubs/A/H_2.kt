// Stands in for androidx.core.app.NotificationCompat.MessagingStyle (renamed; c = the messages)
package A

import androidx.core.app.NotificationCompat

class H_2(private val user: c0_2) {
    @JvmField val c = ArrayList<G_2>()

    fun toStyle(): NotificationCompat.MessagingStyle {
        val style = NotificationCompat.MessagingStyle(user.toPerson())
        c.forEach { style.addMessage(it.toMessage()) }
        return style
    }
}
