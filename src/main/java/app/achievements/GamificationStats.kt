package app.achievements

import android.content.SharedPreferences
import app.storage.PrefsStore

/** The gamification counters kept by a [PrefsStore] made over the "gamification" preferences. */
val PrefsStore.prefs: SharedPreferences
    get() = value as SharedPreferences

fun PrefsStore.getStatCount(type: AchievementType): Int = getCount(type)

fun PrefsStore.setStatCount(type: AchievementType, count: Int) = setCount(type, count)

/** Counts the achievement and level dialogs shown. */
fun PrefsStore.recordShown() = prefs.edit().putInt("dialogsShown", prefs.getInt("dialogsShown", 0) + 1).apply()

/** Queues an earned achievement or level (by name) for the next achievement sheet. */
fun PrefsStore.earnAchievement(name: String) {
    val pending = getPendingAchievements()
    if (!pending.contains(name)) {
        pending.add(name)
        setPendingAchievements(pending)
    }
    AchievementState.pending = true
}
