package app.emoji2

import android.view.View

/** The view a redraw [MessageHandler] invalidates. */
class CacheFormat(@JvmField val view: View)
