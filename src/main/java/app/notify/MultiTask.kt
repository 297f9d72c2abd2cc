package app.notify

import android.os.Handler
import games.GamesRepository

/**
 * One task type for several callers, picked by kind. 0: after an interstitial, leaves the screen
 * when the ad was shown on the way back, then runs the callback. 1: runs the selected send actions
 * in the background and answers how many failed. 4: loads the games catalogue for the repository.
 */
class MultiTask(val first: Any?, val kind: Int, val second: Any?, val flag: Boolean) : () -> Any? {

    constructor(actions: List<(() -> Unit)?>?, activity: BaseActivity, copy: Boolean, kind: Int) :
        this(actions, kind, activity, copy)

    @Suppress("UNCHECKED_CAST")
    override fun invoke(): Any? = when (kind) {
        0 -> {
            if (flag) (second as BaseActivity).finish()
            (first as (() -> Unit)?)?.invoke()
        }
        1 -> (first as List<(() -> Unit)?>?).orEmpty().count { action ->
            action != null && runCatching { action() }.isFailure
        }
        else -> {
            // The games catalogue is served by a games server that this build names no address
            // for, so the load ends with no games, as when offline.
            val repository = first as GamesRepository
            (second as Handler).post { GamesRepository.distributeGames(repository, emptyList(), true) }
        }
    }
}
