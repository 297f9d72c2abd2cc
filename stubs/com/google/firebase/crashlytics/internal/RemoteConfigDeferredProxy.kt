// Stand-in for Crashlytics' deferred remote-config link: subscribes the listener once remote config is provided.
package com.google.firebase.crashlytics.internal

import com.google.firebase.inject.Provider
import com.google.firebase.remoteconfig.FirebaseRemoteConfig

object RemoteConfigDeferredProxy {
    @JvmStatic
    fun onProviderAvailable(listener: CrashlyticsRemoteConfigListener, provider: Provider<Any?>) {
        (provider.get() as? FirebaseRemoteConfig)?.registerRolloutsStateSubscriber(listener)
    }
}
