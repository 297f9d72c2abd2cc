// Stand-in for Crashlytics' remote-config listener: keeps the latest rollout values it is given.
package com.google.firebase.crashlytics.internal

import com.google.firebase.remoteconfig.interop.rollouts.RolloutsStateSubscriber

class CrashlyticsRemoteConfigListener : RolloutsStateSubscriber {
    @Volatile
    var rollouts: Map<String, String> = emptyMap()

    override fun onRolloutsStateChanged(rollouts: Map<String, String>) {
        this.rollouts = rollouts
    }
}
