// Stand-in for the Mobile Ads SDK's AdRequest.
package com.google.android.gms.ads

import android.os.Bundle

class AdRequest private constructor(val networkExtras: Map<Class<*>, Bundle>) {
    class Builder {
        private val extras = LinkedHashMap<Class<*>, Bundle>()

        fun addNetworkExtrasBundle(adapterClass: Class<*>, extras: Bundle): Builder = apply { this.extras[adapterClass] = extras }

        fun build(): AdRequest = AdRequest(LinkedHashMap(extras))
    }
}
