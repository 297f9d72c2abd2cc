package zalvinia

import alertdialog.DialogBuilderWrapper
import android.content.Context
import com.soltetix.messenger.R
import notification.NotificationHelper

/** Explains nearby chat: messages go straight to a phone close by over Wi-Fi Direct. */
fun NotificationHelper.Companion.showZalviNiaInfo(context: Context) {
    DialogBuilderWrapper(context)
        .setTitle(R.string.zalvinia)
        .setMessage(R.string.zalvinia_info)
        .setPositiveButton(android.R.string.ok, null)
        .show()
}
