package app.common

import android.content.Context

/** The conversation list's contact cache: contacts by address, replaced when a background load finds any. */
class ActivityTracker(@JvmField val context: Context) {
    @JvmField val cache = HashMap<Any, Any>()
}
