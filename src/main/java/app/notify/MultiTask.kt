package app.notify

import android.os.Handler
import app.net.HttpRequest
import app.util.appContext
import com.google.gson.Gson
import com.soltetix.messenger.App
import com.soltetix.messenger.R
import com.soltetix.messenger.games.Games
import games.GamesRepository
import java.io.File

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
            // The catalogue is kept in the cache with its load time ("gamesLoaded"). A kept copy is
            // shown at once; a stale or missing one is fetched again from games_url. A failed fetch
            // leaves the kept copy, or no games, as when offline.
            val repository = first as GamesRepository
            val app = App.getInstance(appContext)
            val file = File(app.cacheDir, "games.json")
            val kept = readGames(file)
            if (kept != null && !flag) kept else {
                if (kept != null) (second as Handler).post { GamesRepository.distributeGames(repository, kept, false) }
                runCatching {
                    HttpRequest(app.getString(R.string.games_url)).use { request ->
                        request.execute()
                        if (request.responseCode / 100 == 2) {
                            request.saveTo(file)
                            app.prefs.prefs.edit().putLong("gamesLoaded", System.currentTimeMillis()).apply()
                        }
                    }
                }
                readGames(file).orEmpty()
            }
        }
    }

    /** The games of the catalogue kept in [file] (JSON of [Games.Games]), or null when there is none. */
    private fun readGames(file: File): List<Games.Game>? =
        runCatching { Gson().fromJson(file.readText(), Games.Games::class.java).games }.getOrNull()
}
