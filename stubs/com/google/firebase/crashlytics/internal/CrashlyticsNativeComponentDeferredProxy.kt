// Stand-in for Crashlytics' deferred native-crash component: holds the component once its provider arrives.
package com.google.firebase.crashlytics.internal

import com.google.firebase.inject.Provider

class CrashlyticsNativeComponentDeferredProxy {
    @Volatile
    var component: Any? = null

    companion object {
        @JvmStatic
        fun onProviderAvailable(proxy: CrashlyticsNativeComponentDeferredProxy, provider: Provider<Any?>) {
            proxy.component = provider.get()
        }
    }
}
