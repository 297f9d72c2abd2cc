package com.google.android.exoplayer2.util

import androidx.fragment.app.Fragment
import app.notify.KeyboardActivity

/**
 * Shows a keyboard panel once the system keyboard had time to close: the panel's fragment goes in
 * the keyboard container (tag "keyboard"), unless another state was asked for meanwhile.
 */
class b_2(private val activity: KeyboardActivity, private val fragment: Fragment, private val state: Int) : Runnable {
    override fun run() {
        val manager = activity.supportFragmentManager
        if (activity.keyboardState != state || activity.isFinishing || manager.isStateSaved) return
        manager.beginTransaction().replace(activity.keyboardContainer.id, fragment, "keyboard").commit()
        activity.setKeyboardVisible(true)
        activity.applyKeyboardState(state)
    }
}
