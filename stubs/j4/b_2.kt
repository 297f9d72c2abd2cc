// Stands in for me.leolin.shortcutbadger.ShortcutBadgeException under its renamed name
package j4

typealias b_2 = me.leolin.shortcutbadger.ShortcutBadgeException
