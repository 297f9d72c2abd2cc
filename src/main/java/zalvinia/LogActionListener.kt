/*
 * Logs the outcome of a Wi-Fi Direct request and runs optional callbacks: the success or failure
 * callback first, then the finished callback on both paths.
 */
package zalvinia

import android.net.wifi.p2p.WifiP2pManager
import com.bumptech.glide.c_2

class LogActionListener : WifiP2pManager.ActionListener {
    private val action: String
    private val onFailure: DirectConnectionAction?
    private val onFinished: (() -> Unit)?
    private val onSuccess: (() -> Unit)?

    constructor(action: String, onSuccess: (() -> Unit)? = null, onFailure: DirectConnectionAction? = null, onFinished: (() -> Unit)? = null) {
        this.action = action
        this.onSuccess = onSuccess
        this.onFailure = onFailure
        this.onFinished = onFinished
    }

    override fun onFailure(code: Int) {
        // Codes not matched below keep their number, e.g. a code of 9 logs "UNKNOWN: 9".
        var errorReason = "UNKNOWN: $code"
        when (code) {
            WifiP2pManager.BUSY -> {
                errorReason = "BUSY"
            }
            WifiP2pManager.ERROR -> {
                errorReason = "ERROR"
            }
            WifiP2pManager.P2P_UNSUPPORTED -> {
                errorReason = "P2P_UNSUPPORTED"
            }
            3 -> {
                errorReason = "NO_SERVICE_REQUESTS"
            }
        }

        c_2.n("LogActionListener.onFailure", "WARNING: Action $action failed: $errorReason")


        // The failure callback is typed as DirectConnectionAction, so no other kind of action can
        // be passed for this path.
        onFailure?.invoke()
        onFinished?.invoke()
    }

    override fun onSuccess() {
        c_2.n("LogActionListener.onSuccess", "FINEST: Action $action success")

        onSuccess?.invoke()
        onFinished?.invoke()
    }
}
