package app.profile

import android.content.Context
import app.achievements.AchievementLevel
import app.achievements.AchievementType
import app.achievements.prefs
import app.action.ActionTask
import com.bumptech.glide.c_2

/** Shows the next pending achievement or level dialog on the app's top activity. */
fun installProfileOn(context: Context) {
    val app = c_2.e(context)
    val activity = app.topActivity ?: return
    val stats = app.gamification.third
    val pending = stats.getPendingAchievements()
    if (pending.isEmpty()) return
    val name = pending.removeAt(0)
    stats.setPendingAchievements(pending)
    val level = AchievementLevel.values().firstOrNull { it.name == name }
    val task = if (level != null) ActionTask(13, activity, level)
        else ActionTask(12, activity, AchievementType.values().firstOrNull { it.name == name } ?: return)
    activity.runOnUiThread { task.invoke() }
}

/** Counts a shared achievement or level. */
fun onAchievementShared(context: Context) {
    val prefs = c_2.e(context).gamification.third.prefs
    prefs.edit().putInt("shared", prefs.getInt("shared", 0) + 1).apply()
}
