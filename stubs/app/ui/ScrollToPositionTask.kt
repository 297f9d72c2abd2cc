// Stands in for kotlinx-coroutines-android's HandlerContext (internal there): the main-thread dispatcher and its handler.
package app.ui

import android.os.Handler

class ScrollToPositionTask(@JvmField val handler: Handler)
