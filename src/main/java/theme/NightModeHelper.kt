package theme

import androidx.appcompat.app.AppCompatDelegate

object NightModeHelper {
    /** [mode] is an AppCompatDelegate night mode: 2 night, 1 day, -1 follow the system. */
    @JvmStatic
    fun apply(mode: Int) = AppCompatDelegate.setDefaultNightMode(mode)
}
