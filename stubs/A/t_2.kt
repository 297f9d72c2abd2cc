// Stands in for androidx.core.app.NotificationCompat.Action (renamed), built through the real Action.Builder
package A

import android.app.PendingIntent
import android.os.Bundle
import androidx.core.app.NotificationCompat
import androidx.core.graphics.drawable.IconCompat

class t_2(
    private val icon: IconCompat?,
    private val title: CharSequence?,
    private val intent: PendingIntent?,
    private val extras: Bundle?,
    private val remoteInputs: Array<h0_2>?,
    private val dataOnlyRemoteInputs: Array<h0_2>?
) {
    constructor(iconRes: Int, title: CharSequence?, intent: PendingIntent?) :
        this(if (iconRes == 0) null else IconCompat.createWithResource(null, "", iconRes), title, intent, null, null, null)

    fun toAction(): NotificationCompat.Action {
        val builder = NotificationCompat.Action.Builder(icon, title, intent)
        extras?.let { builder.addExtras(it) }
        remoteInputs?.forEach { builder.addRemoteInput(it.toRemoteInput()) }
        dataOnlyRemoteInputs?.forEach { builder.addRemoteInput(it.toRemoteInput()) }
        return builder.build()
    }
}
