package games

import ads.ActionCallback
import android.os.Handler
import android.os.Looper
import app.notify.MultiTask
import com.soltetix.messenger.App
import com.soltetix.messenger.R
import com.soltetix.messenger.games.Games

/**
 * The repository is itself the category list. It starts filled in categoryIcons order, with every
 * category's game list empty.
 */
class GamesRepository(private val app: App) : ArrayList<Games.Category>() {
    private var loaded = false
    private val pendingCallbacks = ArrayList<() -> Any?>()

    init {
        categoryIcons.forEach { (category, icon) -> add(Games.Category(category, icon)) }
    }

    companion object {
        /**
         * linkedMapOf keeps insertion order, which fixes the order in which categories are shown.
         */
        val categoryIcons = linkedMapOf(
            "Action" to R.drawable.ic_action,
            "Adventure" to R.drawable.ic_adventure,
            "Arcade" to R.drawable.ic_arcade,
            "Puzzle & Logic" to R.drawable.ic_puzzle,
            "Sports & Racing" to R.drawable.ic_sports,
            "Strategy" to R.drawable.ic_strategy
        )

        @JvmStatic
        fun distributeGames(repo: GamesRepository, games: List<Games.Game>, clearCallbacks: Boolean) {
            // Lists are cleared first, so a repeated call replaces games rather than appending
            // them.
            repo.forEach { category -> category.games.clear() }
            games.forEach { game ->
                val name = game.categories["en"]?.firstOrNull()
                val category = name?.let { repo.firstOrNull { it.name == name } } ?: return@forEach
                category.games.add(game)
            }

            repo.loaded = true
            val callbacks = repo.pendingCallbacks
            callbacks.forEach { callback -> callback() }
            // When nothing is cleared, the callbacks stay queued and run again on the next
            // distribution. A non-empty queue also stops loadGames from starting another load.
            if (clearCallbacks) {
                callbacks.clear()
            }
        }
    }

    fun loadGames(callback: () -> Any?) {
        // 8 * 60 * 60 * 1000 = 28,800,000 ms, which is eight hours since "gamesLoaded". A missing
        // key reads as 0, so it counts as stale.
        val needsRefreshment = System.currentTimeMillis() - App.getInstance(app).preferences.sharedPreferences.getLong("gamesLoaded", 0L) > 8 * 60 * 60 * 1000
        // With data already loaded, the callback runs at once. If the data is stale, it is also
        // queued and runs again after the refresh.
        if (loaded) {
            callback()
            if (!needsRefreshment) {
                return
            }
        }

        pendingCallbacks.add(callback)
        // Only the first queued callback starts a background load; later callers wait on that same
        // load.
        if (pendingCallbacks.size == 1) {
            val handler = Handler(Looper.getMainLooper())
            App.getInstance(app).runInBackground(MultiTask(this, 4, handler, needsRefreshment), ActionCallback(this, 16))
        }
    }
}
