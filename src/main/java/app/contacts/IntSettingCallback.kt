/*
 * One-argument callback that reads a numeric badge count and passes it to the fragment. Mode 0
 * sets the primary count and any other mode sets the secondary count; the other count keeps its
 * current value.
 */
package app.contacts

import kotlin.jvm.internal.Lambda

class IntSettingCallback(private val owner: ConversationTabsFragment, private val mode: Int) : Lambda<Any>(1), (Any?) -> Any {
  override fun invoke(value: Any?): Any {
    val badgeCount = (value as Number).toInt()
    when (mode) {
      0 -> owner.updateBadges(badgeCount, owner.secondaryBadgeCount)
      else -> owner.updateBadges(owner.primaryBadgeCount, badgeCount)
    }
    return Unit
  }
}
