package gamification

import app.achievements.Achievement
import app.achievements.AchievementType
import app.storage.PrefsStore
import app.util.BillingFlowHandler
import com.soltetix.messenger.App
import java.util.LinkedHashMap
import java.util.Locale

/**
 * The app's achievements: [first] the locale their texts were loaded in, [second] each achievement
 * whose texts and images exist, [third] the counters.
 */
class Gamification {
    var first: Locale? = null
    var second: LinkedHashMap<AchievementType, Achievement> = LinkedHashMap()
    lateinit var third: PrefsStore

    /** Reloads [second] when the locale changed or nothing is loaded yet. */
    fun loadAchievementStrings(app: App) {
        val loader = BillingFlowHandler()
        loader.first = first
        loader.second = second
        loader.loadAchievementStrings(app)
        first = loader.first as Locale?
    }
}
