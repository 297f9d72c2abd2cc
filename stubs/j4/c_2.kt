// Stands in for me.leolin.shortcutbadger.ShortcutBadger (renamed), calling the real one
package j4

import android.content.Context
import me.leolin.shortcutbadger.ShortcutBadger

object c_2 {
    @JvmStatic fun a(context: Context, badgeCount: Int) = ShortcutBadger.applyCountOrThrow(context, badgeCount)
}
