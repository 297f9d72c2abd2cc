// Stands in for androidx.core.app.NotificationCompat.MessagingStyle.Message (renamed)
package A

import androidx.core.app.NotificationCompat

class G_2(private val text: CharSequence?, private val timestamp: Long, private val person: c0_2?) {
    fun toMessage() = NotificationCompat.MessagingStyle.Message(text, timestamp, person?.toPerson())
}
