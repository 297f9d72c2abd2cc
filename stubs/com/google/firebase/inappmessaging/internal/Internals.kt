// Stand-in for In-App Messaging's internals that the app's callbacks reach: trigger and metrics listeners, the analytics connector, campaign checks, the foreground notifier.
package com.google.firebase.inappmessaging.internal

import android.util.Log
import com.google.firebase.inject.Provider
import com.google.firebase.installations.InstallationTokenResult
import com.google.internal.firebase.inappmessaging.v1.CampaignProto
import com.google.internal.firebase.inappmessaging.v1.sdkserving.FetchEligibleCampaignsResponse
import java.util.concurrent.CopyOnWriteArrayList

class ProgramaticContextualTriggers {
    fun interface Listener {
        fun onEventTrigger(name: String)
    }
}

class MetricsLoggerClient {
    fun interface EngagementMetricsLoggerInterface {
        fun logEvent(bytes: ByteArray)
    }
}

class ProxyAnalyticsConnector {
    @Volatile
    var connector: Any? = null

    companion object {
        @JvmStatic
        fun a(proxy: ProxyAnalyticsConnector, provider: Provider<Any?>) {
            proxy.connector = provider.get()
        }
    }
}

/** Collects the analytics events that trigger the fetched campaigns. */
class AnalyticsEventsManager {
    @Volatile
    var contextualTriggers: Set<String> = emptySet()

    fun updateContextualTriggers(response: FetchEligibleCampaignsResponse?) {
        contextualTriggers = response?.messages.orEmpty().flatMapTo(HashSet()) { it.triggeringEvents }
    }
}

/** A device is a test device once a fetch returns a test campaign. */
class TestDeviceHelper {
    @Volatile
    var isDeviceInTestMode = false

    fun processCampaignFetch(response: FetchEligibleCampaignsResponse?) {
        if (response?.messages.orEmpty().any { it.isTestCampaign }) isDeviceInTestMode = true
    }
}

class InAppMessageStreamManager {
    companion object {
        @JvmStatic
        fun isCampaignMatch(campaignId: String?, content: CampaignProto.ThickContent?): Boolean =
            content != null && content.campaignId == campaignId

        /** The stream's error mapper: an error ends the stream quietly. */
        @JvmStatic
        fun z(error: Throwable): io.reactivex.CompletableSource = io.reactivex.Completable.complete()

        @JvmStatic
        fun t(error: Throwable) {
            Log.w("FIAM", "In-app messaging stream error", error)
        }
    }
}

class ForegroundNotifier {
    val listeners = CopyOnWriteArrayList<Runnable>()

    companion object {
        @JvmStatic
        fun a(notifier: ForegroundNotifier) {
            for (listener in notifier.listeners) listener.run()
        }
    }
}

class InstallationIdResult private constructor(val installationId: String?, val installationTokenResult: InstallationTokenResult?) {
    companion object {
        @JvmStatic
        fun create(installationId: String?, token: InstallationTokenResult?) = InstallationIdResult(installationId, token)
    }
}
