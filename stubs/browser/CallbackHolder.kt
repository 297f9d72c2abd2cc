// Stand-in for androidx.browser's CustomTabsSessionToken: holds the session's callback (message channel events).
package browser

import android.os.Bundle

class CallbackHolder(val callback: Callback) {
    interface Callback {
        fun onMessageChannelReady(extras: Bundle?)
    }
}
