// Stand-in for Play Core's InstallState and its listener.
package com.google.android.play.core.install

abstract class InstallState {
    abstract fun installStatus(): Int
}

fun interface InstallStateUpdatedListener {
    fun onStateUpdate(state: InstallState)
}
