// Stands in for material's MaterialBackOrchestrator (material 1.10+): registers a view's back handler with the window at overlay priority.
package com.google.android.material.motion

import android.os.Build
import android.view.View
import android.window.OnBackInvokedCallback
import android.window.OnBackInvokedDispatcher

class MaterialBackOrchestrator(private val view: View, private val onBack: Runnable) {
    private var callback: OnBackInvokedCallback? = null

    fun startListeningForBackCallbacksWithPriorityOverlay() {
        if (Build.VERSION.SDK_INT < 33 || callback != null) return
        val dispatcher = view.findOnBackInvokedDispatcher() ?: return
        val cb = OnBackInvokedCallback { onBack.run() }
        dispatcher.registerOnBackInvokedCallback(OnBackInvokedDispatcher.PRIORITY_OVERLAY, cb)
        callback = cb
    }
}
