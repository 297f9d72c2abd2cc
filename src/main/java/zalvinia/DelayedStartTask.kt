package zalvinia

import com.bumptech.glide.c_2
import com.soltetix.messenger.App

// Mode 0 resets the manager and searches again after a pause; any other mode runs mode 0 in the background
class DelayedStartTask(private val manager: ZalviNiaManager, private val mode: Int) : () -> Unit {
    override fun invoke() {
        when (mode) {
            0 -> {
                manager.reset()
                try {
                    // The five second pause gives the stopped service and Wi-Fi Direct time to
                    // settle before a new search.
                    Thread.sleep(5000)
                } catch (e: Throwable) {
                    // an interrupted pause still goes on to the restart check
                }

                // Search restarts only if nothing changed the status during the pause, since
                // startSearch throws unless status is 0.
                if (manager.status == 0) {
                    manager.startSearch()
                }
            }
            else -> {
                val context = manager.app
                // Mode 0 sleeps, so it is handed to a background runner instead of the calling
                // thread.
                App.runInBackground(DelayedStartTask(
                    manager, 0), null)
            }
        }
    }
}
