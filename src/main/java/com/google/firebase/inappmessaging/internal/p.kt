/*
 * Lets one target object serve as many different callback interfaces. Each override casts target
 * to the type that callback expects and hands the arguments to it or to a static helper on a
 * related class. Only the callback matching the type of the wrapped target can be used; any other
 * one throws ClassCastException at its cast. The tag field is read only in onSuccess, and every
 * other override ignores it. The two billing callbacks write prices and product details into views
 * of the target activity's binding, chosen by product ID.
 */
package com.google.firebase.inappmessaging.internal

import android.content.Context
import android.view.MenuItem
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import app.db2.BillingResult
import app.db2.ProductDetails
import app.db2.SkuDetailsListener
import ads.ActionCallback
import com.android.billingclient.api.SkuDetails
import com.android.billingclient.api.SkuDetailsResponseListener
import com.google.android.datatransport.Transformer
import com.google.android.datatransport.Transport
import com.google.android.gms.tasks.Continuation
import com.google.android.gms.tasks.OnSuccessListener
import com.google.android.gms.tasks.SuccessContinuation
import com.google.android.gms.tasks.Task
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.google.firebase.inappmessaging.internal.injection.modules.ProgrammaticContextualTriggerFlowableModule
import com.google.firebase.inappmessaging.internal.injection.modules.TransportClientModule
import com.google.firebase.inject.Deferred
import com.google.firebase.inject.Provider
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.firebase.remoteconfig.internal.ConfigContainer
import com.google.firebase.remoteconfig.internal.ConfigFetchHandler
import com.google.firebase.sessions.EventGDTLogger
import com.google.firebase.sessions.SessionEvent
import com.soltetix.messenger.main.SettingsRingtoneActivity
import com.soltetix.messenger.premium.CoinsPurchaseActivity
import com.soltetix.messenger.premium.PremiumSaleActivity
import emitters.BufferedTriggerEmitter
import app.dialog.ActionHandler
import triggers.TriggerEmitter
import triggers.TriggerListener
import app.contacts.ConversationTabsFragment as ContactsFragment
import app.contacts.ProfileResultFunction

/**
 * The suppression covers the generic casts, such as target as Transport<ByteArray> and the Task
 * casts in both then overloads.
 */
@Suppress("UNCHECKED_CAST")
class p(@JvmField val target: Any, @JvmField val tag: Int) :
    Deferred.DeferredHandler<Any?>,
    Continuation<Any?, Any?>,
    SuccessContinuation<Any?, Any?>,
    Transformer<Any?, Any?>,
    TriggerListener,
    ProgramaticContextualTriggers.Listener,
    MetricsLoggerClient.EngagementMetricsLoggerInterface,
    OnSuccessListener<Any?>,
    BottomNavigationView.OnNavigationItemSelectedListener,
    TabLayoutMediator.TabConfigurationStrategy,
    SkuDetailsListener,
    SkuDetailsResponseListener {

    /**
     * The UI changes only when the response code is 0 and the list is non-null. Any other result,
     * or an ID that matches no branch, leaves the button as it was.
     */
    override fun onSkuDetailsResponse(result: BillingResult, list: ArrayList<SkuDetails>?) {
        val activity = target as PremiumSaleActivity
        if (result.responseCode == 0 && list != null) {
            for (details in list) {
                // If several entries carry the matching ID, the last one processed wins, because
                // each entry overwrites both tag and text.
                when (details.b.optString("productId")) {
                    "com.messenger.secure.sms.special.offer.50" -> {
                        (activity.binding.prefs as Button).tag = details
                        // The price string is shown as received, with no local formatting.
                        val price = details.b.optString("price")
                        (activity.binding.prefs as Button).text = price
                    }
                }
            }
        }
    }

    override fun apply(input: Any?): Any? {
        return EventGDTLogger.a(target as EventGDTLogger, input as SessionEvent)
    }

    /**
     * This follows the same pattern as the SKU callback, but the list cannot be null here, so only
     * the response code is checked. Each of the three IDs writes to its own layout and price pair.
     * A null pricing phase leaves an empty label instead of failing.
     */
    override fun onProductDetailsResponse(result: BillingResult, list: ArrayList<ProductDetails>) {
        val activity = target as CoinsPurchaseActivity
        if (result.responseCode == 0) {
            for (details in list) {
                when (details.productId) {
                    "com.messenger.secure.sms.coins.12k" -> {
                        (activity.binding.pack12kLayout as LinearLayout).tag = details
                        (activity.binding.pack12kPrice as TextView).text = details.getPricingPhase()?.formattedPrice ?: ""
                    }
                    "com.messenger.secure.sms.coins.4k" -> {
                        (activity.binding.pack4kLayout as LinearLayout).tag = details
                        (activity.binding.pack4kPrice as TextView).text = details.getPricingPhase()?.formattedPrice ?: ""
                    }
                    "com.messenger.secure.sms.coins.1k" -> {
                        (activity.binding.pack1kLayout as LinearLayout).tag = details
                        (activity.binding.pack1kPrice as TextView).text = details.getPricingPhase()?.formattedPrice ?: ""
                    }
                }
            }
        }
    }

    /**
     * The target and the provider go unchanged to a static helper on ProxyAnalyticsConnector.
     */
    override fun handle(provider: Provider<Any?>) {
        ProxyAnalyticsConnector.a(target as ProxyAnalyticsConnector, provider)
    }

    override fun logEvent(bytes: ByteArray) {
        TransportClientModule.a(target as Transport<ByteArray>, bytes)
    }

    /**
     * Positions 0 and 1 get their own string resources. Every other position falls back to the
     * third, so a fourth tab at position 3 would repeat that label.
     */
    override fun onConfigureTab(tab: TabLayout.Tab, position: Int) {
        val context: Context = target as SettingsRingtoneActivity
        tab.text = when (position) {
            0 -> context.getString(2131952495)
            1 -> context.getString(2131952492)
            else -> context.getString(2131952489)
        }
    }

    override fun onEventTrigger(name: String) {
        ProgrammaticContextualTriggerFlowableModule.a(target as TriggerEmitter, name)
    }

    /**
     * BottomNavigationView treats a true result as selecting the item, so selectItem decides
     * whether the selection shows.
     */
    override fun onNavigationItemSelected(item: MenuItem): Boolean {
        return (target as ContactsFragment).selectItem(item.itemId)
    }

    // The tag picks which kind of callback the target is.
    override fun onSuccess(result: Any?) {
        // Tags 7, 8 and 11 take the same path. Tag 9 expects an ActionHandler. Any other value,
        // such as 0, is treated as a ProfileResultFunction, and a target of a different type
        // throws at the cast.
        when (tag) {
            7 -> { (target as ActionCallback).invoke(result) }
            8 -> { (target as ActionCallback).invoke(result) }
            9 -> { (target as ActionHandler).invoke(result) }
            11 -> { (target as ActionCallback).invoke(result) }
            else -> { (target as ProfileResultFunction).invoke(result) }
        }
    }

    override fun subscribe(emitter: TriggerEmitter) {
        ProgrammaticContextualTriggerFlowableModule.b(target as ProgrammaticContextualTriggerFlowableModule, emitter as BufferedTriggerEmitter)
    }

    /**
     * This is the success-continuation form: the result must be a ConfigContainer, and the
     * returned Task becomes the next step the chain waits on.
     */
    override fun then(result: Any?): Task<Any?> {
        return ConfigFetchHandler.b(target as ConfigFetchHandler.FetchResponse, result as ConfigContainer) as Task<Any?>
    }

    /**
     * This is the continuation form: target is itself a Task here, and the helper's return value
     * becomes the continuation's result.
     */
    override fun then(task: Task<Any?>): Any? {
        return FirebaseRemoteConfig.d(target as Task<Any?>, task)
    }
}
