// Stand-in for Remote Config's rollouts interop subscriber: receives the active config values.
package com.google.firebase.remoteconfig.interop.rollouts

interface RolloutsStateSubscriber {
    fun onRolloutsStateChanged(rollouts: Map<String, String>)
}
