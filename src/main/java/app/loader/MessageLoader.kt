package app.loader

import android.content.Context
import app.db.Message2
import app.helpers.AppUtils

object MessageLoader {
    /** The app's copy of the system message [systemId] sent over [transportType] (1: MMS). */
    @JvmStatic
    fun findMessage(context: Context, transportType: Int, systemId: Long): Message2? =
        AppUtils.findConversation(context, transportType, systemId)
}
