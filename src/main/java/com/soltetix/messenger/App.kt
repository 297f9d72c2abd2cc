/*
 * Acts as the process-wide Application object for the messenger. onCreate sets up analytics,
 * remote config, the main-screen fragment list, preferences, gamification and the feature managers
 * in a fixed order, times each phase with startupTimer, and then passes the rest of startup to a
 * background task. Billing goes through withBillingClient, which creates, stores and binds one
 * shared BillingClient. handlePurchases then grants coins or premium, consumes or acknowledges
 * purchases, and reports to the one-shot pendingPurchaseCallback. The other members answer
 * questions from the rest of the app about the top live activity, permissions, the SMS role, SIM
 * subscriptions and connectivity, and they run background work, tagged scheduled work and the
 * persistent notification.
 */
package com.soltetix.messenger

import app.action.DialogClickListener
import app.action.TelegramManager
import app.chat.ui.VoiceRecorder
import ads.AdManager
import ads.BackgroundTask
import ads.TimingLog
import zalvinia.ZalviNiaManager
import android.app.Activity
import android.app.AlertDialog
import android.app.PendingIntent
import android.app.role.RoleManager
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.net.ConnectivityManager
import android.net.Uri
import android.os.AsyncTask
import android.os.Bundle
import android.provider.Telephony
import android.telephony.SubscriptionInfo
import android.telephony.SubscriptionManager
import android.widget.RemoteViews
import android.widget.Toast
import androidx.core.app.NotificationManagerCompat
import androidx.emoji2.text.n_2
import androidx.fragment.app.Fragment
import androidx.work.A_2
import androidx.work.B_2
import androidx.work.h_2
import androidx.work.s_2
import base.BaseApplication
import billing.BillingClient
import billing.BillingLogs
import app.db2.BillingResult
import billing.BillingResults
import billing.BillingServiceConnection
import billingparams.BillingClientParams
import billingparams.ConsumeParams
import androidx.localbroadcastmanager.content.LocalBroadcastManager as LocalBroadcast
import cache.ConversationContactCache
import channels.NotificationChannels
import app.chat.ui.ChatsTabFragment
import com.android.billingclient.api.Purchase
import com.bumptech.glide.c_2
import com.google.android.gms.internal.play_billing.zzb
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.messaging.b_2
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings
import com.soltetix.messenger.chat.RecipientInputActivity
import com.soltetix.messenger.premium.PremiumActivity
import compat.ContextColors
import config.AppConfig
import app.notify.AnalyticsEvent
import core.AppPreferences
import app.notify.AppStartupTask
import app.notify.BaseActivity
import core.LifecycleCallbacks
import core.RoleHelper
import emoji.EmojiHelper
import gamification.Gamification
import games.GamesRepository
import games.GamesTabFragment
import globals.AppContextHolder
import notification.NotificationBuilder
import notification.MessageNotifications
import app.dialog.PurchaseLambda
import receivers.AchievementReceiver
import secretchat.SecretChat
import stickers.StickerManager
import app.storage.PrefsStore
import app.contacts.ContactListFragment
import app.contacts.ContactListHolder
import app.contacts.ConversationTabsFragment
import app.contacts.SettingsTabFragment
import tasks.BillingSetupListener
import tasks.WorkRequestSpec
import model.WorkTaskExecutor
import theme.NightModeHelper
import validation.PurchaseValidator
import workimpl.WorkScheduler
import worktasks.CancelWorkTask
import java.lang.ref.WeakReference
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.concurrent.TimeUnit

/**
 * Components reach this through getInstance. Every lateinit manager below is set only inside
 * onCreate, so reading one before onCreate has run throws UninitializedPropertyAccessException.
 */
public class App : BaseApplication() {
    public lateinit var remoteConfig: FirebaseRemoteConfig
    /**
     * Stays null until the first withBillingClient call. After that it is reused even when the
     * setup of that client failed.
     */
    public var billingClient: BillingClient? = null
    public var games: GamesRepository? = null
    public var analytics: FirebaseAnalytics? = null
    public var retryCount: Int = 0
    public lateinit var mainActivityFragments: ArrayList<Fragment>
    public var lastSyncTime: Long = 0L
    /**
     * onCreate sets this to true just before it starts AppStartupTask. Nothing in this class sets
     * it back to false.
     */
    public var loadingInBackground: Boolean = false

    /** Whether the background loading is over (see [loadingInBackground]). */
    public fun isBackgroundLoadingOver(): Boolean = !loadingInBackground

    public lateinit var stickerManager: StickerManager
    public lateinit var conversationContactCache: ConversationContactCache
    public lateinit var zalviNia: ZalviNiaManager
    public lateinit var secretChat: SecretChat
    public lateinit var adManager: AdManager
    public lateinit var telegram: TelegramManager
    public lateinit var prefs: AppPreferences
    public lateinit var gamification: Gamification
    public lateinit var emojiHelper: EmojiHelper

    /**
     * Guarded by synchronizing on the list itself, as topActivity does. Entries whose activity has
     * been collected are pruned lazily.
     */
    public val activities: ArrayList<WeakReference<Activity>> = ArrayList()
    public val startupTimer: TimingLog = TimingLog(0)
    /**
     * Each read builds a new MessageNotifications, so callers that need one instance across calls
     * must keep their own reference.
     */
    public val notifications: MessageNotifications get() = MessageNotifications(this)
    /**
     * Like notifications, this getter returns a fresh VoiceRecorder on every access instead of a
     * shared one.
     */
    public val voiceRecorder: VoiceRecorder get() = VoiceRecorder(this)
    /**
     * handlePurchases takes this callback and clears it, so one registration answers at most one
     * purchase update.
     */
    public var pendingPurchaseCallback: ((BillingResult, List<Purchase>) -> Any?)? = null

    /**
     * Hands a BillingClient to callback. A cached client is passed straight away, whatever its
     * connection state. A new client is stored first, and the callback then reaches it through
     * BillingSetupListener once setup finishes or fails.
     */
    public fun withBillingClient(callback: (BillingClient) -> Unit) {
        val existing = billingClient
        if (existing != null) {
            callback.invoke(existing)
        } else {
            // The client is stored before setup starts, so a second call made while binding is in
            // progress gets this same instance immediately.
            val client = BillingClient(BillingClientParams(9), this, this)
            billingClient = client
            val setupListener = BillingSetupListener(this, callback)
            if (client.isReady()) {
                zzb.zzj("BillingClient", "Service connection is valid. No need to re-initialize.")
                client.logApiSuccess(BillingLogs.success(6))
                setupListener.onBillingSetupFinished(BillingResults.CONNECTION_VALID)
            } else if (client.connectionState == 1) {
                zzb.zzk("BillingClient", "Client is already in the process of connecting to billing service.")
                val alreadyConnecting = BillingResults.ALREADY_CONNECTING
                client.logApiFailure(BillingLogs.failure(37, 6, alreadyConnecting))
                setupListener.onBillingSetupFinished(alreadyConnecting)
            } else if (client.connectionState == 3) {
                zzb.zzk("BillingClient", "Client was already closed and can't be reused. Please create another instance.")
                val closed = BillingResults.CLIENT_CLOSED
                client.logApiFailure(BillingLogs.failure(38, 6, closed))
                setupListener.onBillingSetupFinished(closed)
            } else {
                client.connectionState = 1
                zzb.zzj("BillingClient", "Starting in-app billing setup.")
                client.serviceConnection = BillingServiceConnection(client, setupListener)
                // Only a service exported by the Play Store package is accepted. The first match
                // from queryIntentServices is checked for that package and for a non-null class
                // name.
                val intent = Intent("com.android.vending.billing.InAppBillingService.BIND")
                intent.setPackage("com.android.vending")
                val services = client.context.packageManager.queryIntentServices(intent, 0)
                // Reason code logged when the billing service can't be bound
                var failureReason = 1
                if (services != null && !services.isEmpty()) {
                    val serviceInfo = services[0].serviceInfo
                    if (serviceInfo != null) {
                        val servicePackage = serviceInfo.packageName
                        val serviceName = serviceInfo.name
                        if ("com.android.vending" == servicePackage && serviceName != null) {
                            val bindIntent = Intent(intent)
                            bindIntent.setComponent(ComponentName(servicePackage, serviceName))
                            bindIntent.putExtra("playBillingLibraryVersion", client.libraryVersion)
                            // Flag 1 is Context.BIND_AUTO_CREATE. On success the method returns
                            // with connectionState still 1, and the outcome arrives later through
                            // BillingServiceConnection and the setup listener.
                            if (client.context.bindService(bindIntent, client.serviceConnection, 1)) {
                                zzb.zzj("BillingClient", "Service was bonded successfully.")
                                return
                            }
                            zzb.zzk("BillingClient", "Connection to Billing service is blocked.")
                            failureReason = 39
                        } else {
                            zzb.zzk("BillingClient", "The device doesn't have valid Play Store.")
                            failureReason = 40
                        }
                    }
                } else {
                    failureReason = 41
                }
                // Every failed bind ends here. The state is reset to 0 and the listener is told
                // BILLING_UNAVAILABLE, along with the reason code from above.
                client.connectionState = 0
                zzb.zzj("BillingClient", "Billing service unavailable on device.")
                val unavailable = BillingResults.BILLING_UNAVAILABLE
                client.logApiFailure(BillingLogs.failure(failureReason, 6, unavailable))
                setupListener.onBillingSetupFinished(unavailable)
            }
        }
    }

    /**
     * The callback is captured and cleared before any work, so a callback registered during this
     * call is kept for the next update. The loop grants products first, and the sorted purchases
     * are then sent to validation or to the callback.
     */
    public fun handlePurchases(result: BillingResult, purchases: List<Purchase>?) {
        val callback = pendingPurchaseCallback
        pendingPurchaseCallback = null

        // A non-zero response code or a null list skips all granting. The callback then gets the
        // raw result and the list, or an empty list in place of null.
        val success = result.responseCode == 0 && purchases != null
        if (success) {
            // Auto-renewing purchases are validated as subscriptions, the rest go straight to the callback
            val subscriptions = ArrayList<Purchase>()
            val consumables = ArrayList<Purchase>()

            // Each purchase is sorted by autoRenewing before its state is checked, so a purchase
            // in state 4 still reaches the validator or the callback even though it grants
            // nothing.
            for (purchase in purchases!!) {
                val isAutoRenew = purchase.c.optBoolean("autoRenewing")
                if (isAutoRenew) {
                    subscriptions.add(purchase)
                } else {
                    consumables.add(purchase)
                }

                val json = purchase.c
                // A missing purchaseState reads as 1. Only state 4 skips granting and
                // acknowledging.
                val purchaseState = json.optInt("purchaseState", 1)
                if (purchaseState != 4) {
                    // Only the first product id is used. A purchase whose id matches no branch
                    // below falls through to the generic acknowledgement.
                    val productId = purchase.a().firstOrNull()
                    if (productId != null) {
                        when (productId) {
                            "com.messenger.secure.sms.coins.1k" -> {
                                // The coins are added before consuming, and they are added even
                                // when billingClient is null and no consume happens. A purchase
                                // with a null token throws out of handlePurchases after the coins
                                // are credited.
                                prefs.coins += 1000
                                billingClient?.let { client ->
                                    val token = purchase.b() ?: throw IllegalArgumentException("Purchase token must be set")
                                    val params = ConsumeParams()
                                    params.purchaseToken = token
                                    // Consuming lets the same coin pack be bought again. Each pack
                                    // passes its own b_2 code as the listener, here 8, then 9 and
                                    // 10 below.
                                    client.consumeAsync(params, b_2(8))
                                }
                                c_2.n("App.onPurchasesUpdated", "Purchased 1000 coins")
                                c_2.q(this, AnalyticsEvent.CoinsPurchased, "amount", "1000")
                                // continue skips the generic acknowledgement below. A consumed
                                // purchase is not acknowledged separately.
                                continue
                            }
                            "com.messenger.secure.sms.coins.4k" -> {
                                prefs.coins += 4000
                                billingClient?.let { client ->
                                    val token = purchase.b() ?: throw IllegalArgumentException("Purchase token must be set")
                                    val params = ConsumeParams()
                                    params.purchaseToken = token
                                    client.consumeAsync(params, b_2(9))
                                }
                                c_2.n("App.onPurchasesUpdated", "Purchased 4000 coins")
                                c_2.q(this, AnalyticsEvent.CoinsPurchased, "amount", "4000")
                                continue
                            }
                            "com.messenger.secure.sms.coins.12k" -> {
                                // Example: buying this pack with 500 coins in prefs leaves
                                // prefs.coins at 12500. The purchase is then consumed, logged, and
                                // later passed to the callback in the consumables list.
                                prefs.coins += 12000
                                billingClient?.let { client ->
                                    val token = purchase.b() ?: throw IllegalArgumentException("Purchase token must be set")
                                    val params = ConsumeParams()
                                    params.purchaseToken = token
                                    client.consumeAsync(params, b_2(10))
                                }
                                c_2.n("App.onPurchasesUpdated", "Purchased 12000 coins")
                                c_2.q(this, AnalyticsEvent.CoinsPurchased, "amount", "12000")
                                continue
                            }
                            "com.messenger.secure.sms.special.offer.50" -> {
                                c_2.q(this, AnalyticsEvent.PremiumSalePurchased)
                                c_2.n("App.onPurchasesUpdated", "Premium expires ${Date(4102444800000L)}")
                                // The special offer sets premiumExpires to a fixed constant
                                // instead of a time computed from now, so repeat purchases give
                                // the same expiry.
                                prefs.premiumExpires = 4102444800000L
                                // A missing acknowledged field counts as true, so only purchases
                                // that explicitly report false are acknowledged here.
                                if (!json.optBoolean("acknowledged", true)) {
                                    billingClient?.let { client ->
                                        val token = purchase.b() ?: throw IllegalArgumentException("Purchase token must be set")
                                        val params = n_2()
                                        params.b = token
                                        client.acknowledgePurchase(params, b_2(7))
                                    }
                                }
                                continue
                            }
                        }
                    }
                    // This is the shared path for unknown product ids and for purchases without
                    // one: acknowledge it if it is not yet acknowledged, using listener code 11.
                    if (!json.optBoolean("acknowledged", true)) {
                        billingClient?.let { client ->
                            val token = purchase.b() ?: throw IllegalArgumentException("Purchase token must be set")
                            val params = n_2()
                            params.b = token
                            client.acknowledgePurchase(params, b_2(11))
                        }
                    }
                }
            }

            if (subscriptions.isNotEmpty()) {
                // Subscriptions are handed to PurchaseValidator together with the captured
                // callback, the full purchase list and the subscription subset. Whatever
                // PurchaseLambda does with them after validation is its own concern.
                PurchaseValidator.validate(this, subscriptions, PurchaseLambda(callback, purchases, this, result, subscriptions))
            }
            // Only non-renewing purchases are reported here, and this runs synchronously, possibly
            // before subscription validation completes.
            if (consumables.isNotEmpty() && callback != null) {
                callback.invoke(result, consumables)
            }
        } else if (callback != null) {
            callback.invoke(result, purchases ?: emptyList())
        }
    }

    /** Tells the user that messages to Telegram contacts now go through Telegram. */
    public fun noticeForTelegram() {
        Toast.makeText(this, R.string.telegram_on_notice, Toast.LENGTH_LONG).show()
    }

    public fun isNetworkConnected(): Boolean {
        // Returns false when there is no active network as well as when the active one is not
        // connected. This reads the older NetworkInfo API.
        val cm = getSystemService("connectivity") as ConnectivityManager
        val info = cm.activeNetworkInfo
        return info != null && info.isConnected()
    }

    /**
     * Runs task on AsyncTask's shared thread pool, the same pool runInBackground uses, so long
     * tasks from either method compete for its threads.
     */
    public fun runTask(task: Runnable) {
        AsyncTask.THREAD_POOL_EXECUTOR.execute(task)
    }

    /**
     * l is an absolute wall-clock time in milliseconds. A time at or before now schedules the work
     * with nothing passed to b.r.
     */
    public fun scheduleWork(l: Long, workerClass: Class<*>, workTag: String?, workOptions: h_2?) {
        // Cancels work already queued under the same tag
        if (workTag != null) {
            val scheduler = WorkScheduler.getInstance(this)
            val cancelTask = CancelWorkTask(scheduler, workTag, 1)
            (scheduler.taskExecutor as WorkTaskExecutor).execute(cancelTask)
        }

        val workManager: A_2 = WorkScheduler.getInstance(this)
        val b: B_2 = s_2(workerClass, 0)
        if (l > System.currentTimeMillis()) {
            // Example: with l 5000 ms ahead, b.r receives about 5000 ms. The clock is read twice,
            // so the value can be slightly under the difference that was tested.
            b.r(l - System.currentTimeMillis(), TimeUnit.MILLISECONDS)
        }
        if (workTag != null) {
            (b.c as LinkedHashSet<String>).add(workTag)
        }
        if (workOptions != null) {
            (b.b as WorkRequestSpec).input = workOptions
        }
        workManager.g(b.b())
    }

    /**
     * Walks from the newest entry to the oldest and returns the first activity that is still
     * alive, removing cleared references along the way. Example: for [A, B] where B has been
     * collected, B is dropped and A is returned. Returns null when every entry is gone.
     */
    public val topActivity: Activity?
        get() {
            synchronized(activities) {
                var idx = activities.size - 1
                while (idx > -1) {
                    val ref = activities.get(idx)
                    val activity = ref.get()
                    if (activity != null) return activity
                    activities.removeAt(idx)
                    idx--
                }
            }
            return null
        }

    /**
     * Builds a new list on every read. Example: below API 23 on the default SMS app there are six
     * permissions (three SMS, WRITE_SMS, READ_CONTACTS, READ_PHONE_STATE). On API 29 without the
     * SMS role there are four.
     */
    public val requiredPermissions: ArrayList<String>
        get() {
            val smsPerms = mutableListOf("android.permission.RECEIVE_SMS", "android.permission.SEND_SMS", "android.permission.READ_SMS")
            if (android.os.Build.VERSION.SDK_INT < 23) {
                smsPerms.add("android.permission.WRITE_SMS")
            }
            val extraPerms = listOf(
                smsPerms,
                mutableListOf("android.permission.READ_CONTACTS"),
                if (isDefaultSmsApp()) mutableListOf("android.permission.READ_PHONE_STATE") else ArrayList()
            )
            val result = ArrayList<String>()
            for (sublist in extraPerms) {
                result.addAll(sublist)
            }
            return result
        }

    /**
     * Stops at the first permission that is not granted. The check runs against the list as it is
     * at call time, and that list changes when the default SMS role changes.
     */
    public fun hasAllPermissions(): Boolean {
        val perms = requiredPermissions
        if (perms.isEmpty()) return true
        for (perm in perms) {
            if (ContextColors.checkSelfPermission(this, perm) != PackageManager.PERMISSION_GRANTED) {
                return false
            }
        }
        return true
    }

    public fun hasContactsPermission(): Boolean =
        ContextColors.checkSelfPermission(this, "android.permission.READ_CONTACTS") == PackageManager.PERMISSION_GRANTED

    /** The display settings, kept with the other preferences. */
    public val uiSettings: AppPreferences
        get() = prefs

    /**
     * Never returns null. Below API 22, without READ_PHONE_STATE, without the service, or when the
     * system returns no list, the result is empty.
     */
    public fun getActiveSubscriptions(): ArrayList<SubscriptionInfo> {
        val subscriptions = ArrayList<SubscriptionInfo>()
        if (android.os.Build.VERSION.SDK_INT >= 22 && ContextColors.checkSelfPermission(this, "android.permission.READ_PHONE_STATE") == PackageManager.PERMISSION_GRANTED) {
            val manager = getSystemService("telephony_subscription_service") as? SubscriptionManager
            val active = manager?.activeSubscriptionInfoList
            subscriptions.addAll(active ?: emptyList())
        }
        return subscriptions
    }

    /**
     * API 29 and above asks RoleManager through RoleHelper. Older versions send the Telephony
     * change-default intent with this package name. Any exception, including one from a null
     * intent when RoleManager is missing, is passed to c_2.n and the method returns normally.
     */
    public fun requestDefaultSmsApp(activity: Activity, requestCode: Int) {
        try {
            if (android.os.Build.VERSION.SDK_INT >= 29) {
                val roleManager = getSystemService(RoleManager::class.java)
                val intent = if (roleManager == null) null else RoleHelper.createSmsRoleRequest(roleManager)
                activity.startActivityForResult(intent, requestCode)
            } else {
                val intent = Intent("android.provider.Telephony.ACTION_CHANGE_DEFAULT")
                intent.putExtra("package", packageName)
                activity.startActivityForResult(intent, requestCode)
            }
        } catch (e: Exception) {
            c_2.n("App.requestDefaultSmsApp", e.toString())
        }
    }

    /**
     * Uses the same version split as requestDefaultSmsApp: the role check from API 29, and
     * otherwise a comparison with the system's default SMS package.
     */
    public fun isDefaultSmsApp(): Boolean {
        if (android.os.Build.VERSION.SDK_INT >= 29) {
            val roleManager = getSystemService(RoleManager::class.java)
            return roleManager != null && RoleHelper.isSmsRoleHeld(roleManager)
        }
        return packageName == Telephony.Sms.getDefaultSmsPackage(this)
    }

    /**
     * Calls gamification.loadAchievementStrings again on every configuration change. It relies on
     * onCreate having already set gamification.
     */
    public override fun onConfigurationChanged(config: Configuration) {
        super.onConfigurationChanged(config)
        gamification.loadAchievementStrings(this)
    }

    public override fun onCreate() {
        // Each timer.begin below marks the start of a new phase in startupTimer, so the order of
        // these calls matches the order of the timing log.
        c_2.n("App.onCreate", "${System.currentTimeMillis()} Starting")
        val timer = startupTimer
        timer.begin("Super onCreate", false)
        super.onCreate()

        timer.begin("FB Analytics init", true)
        // A failure here is logged and startup goes on with analytics left null.
        try {
            analytics = FirebaseAnalytics.getInstance(this)
        } catch (e: Exception) {
            c_2.o("App.onCreate (firebaseAnalytics)", e)
        }

        timer.begin("FB RemoteConfig init", true)
        // If getInstance throws, remoteConfig stays unset and any later read of it throws. The
        // minimum fetch interval of 3600 seconds allows at most one fetch per hour.
        try {
            remoteConfig = FirebaseRemoteConfig.getInstance()
            val settings = FirebaseRemoteConfigSettings.Builder()
                .setMinimumFetchIntervalInSeconds(3600L)
                .build()
            remoteConfig.setConfigSettingsAsync(settings)
            remoteConfig.setDefaultsAsync(2132148230)
            remoteConfig.fetchAndActivate()
        } catch (e: Exception) {
            c_2.o("App.onCreate (remoteConfig)", e)
        }

        // These must be set before the fragment list is built, because every resource flag below
        // is read through AppConfig.appContext.
        AppContextHolder.context = this
        AppConfig.appContext = this

        // The list order is the tab order. Example: with conversation tabs on, the chats flag true
        // and the other flags false, the result is [ConversationTabsFragment, ChatsTabFragment].
        val fragments = ArrayList<Fragment>()
        if (AppConfig.useConversationTabs()) {
            fragments.add(ConversationTabsFragment())
        } else {
            val app = AppConfig.appContext
            // When this flag is set, two contact list holders are added, with mode 1 and mode 2.
            // Otherwise a single holder without arguments is added.
            if (app.getResources().getBoolean(2131034145)) {
                val cf1 = ContactListHolder()
                val b1 = Bundle()
                b1.putInt("mode", 1)
                cf1.setArguments(b1)
                fragments.add(cf1)
                val cf2 = ContactListHolder()
                val b2 = Bundle()
                b2.putInt("mode", 2)
                cf2.setArguments(b2)
                fragments.add(cf2)
            } else {
                fragments.add(ContactListHolder())
            }
        }
        if (AppConfig.hasChatsTab()) {
            val app = AppConfig.appContext
            // The chats tab needs both AppConfig.hasChatsTab and this resource flag. It is always
            // created with showSearch set to true.
            if (app.getResources().getBoolean(2131034143)) {
                val chatFrag = ChatsTabFragment()
                val b3 = Bundle()
                b3.putBoolean("showSearch", true)
                chatFrag.setArguments(b3)
                fragments.add(chatFrag)
            }
        }
        val app5 = AppConfig.appContext
        if (app5.getResources().getBoolean(2131034142)) {
            fragments.add(ContactListFragment())
        }
        val app6 = AppConfig.appContext
        if (app6.getResources().getBoolean(2131034128)) {
            fragments.add(GamesTabFragment())
        }
        val app7 = AppConfig.appContext
        if (app7.getResources().getBoolean(2131034146)) {
            fragments.add(SettingsTabFragment())
        }
        mainActivityFragments = fragments

        timer.begin("Prefs init", true)
        // prefs must exist before the night mode, gamification and Telegram steps below, because
        // all of them read it.
        val sp = getSharedPreferences("", 0)
        prefs = AppPreferences(this, sp)
        // Example: a stored nightMode of 0 passes 2 to NightModeHelper, 1 passes 1, and any other
        // value passes -1.
        val mode = when (prefs.nightMode) {
            0 -> 2
            1 -> 1
            else -> -1
        }
        NightModeHelper.apply(mode)

        timer.begin("Gamification init", true)
        val gf = Gamification()
        gf.first = Locale.getDefault()
        // achMap refers to the same map as gf.second, so it reflects whatever
        // loadAchievementStrings puts into it.
        gf.second = LinkedHashMap()
        val achMap = gf.second
        gf.third = PrefsStore(getSharedPreferences("gamification", 0))
        gf.loadAchievementStrings(this)
        // The achievement receiver is registered only when loading produced at least one entry. It
        // uses the local broadcast manager, so only broadcasts sent inside this process reach it.
        if (achMap.size > 0) {
            val filter = IntentFilter("com.soltetix.messenger.ACTION_SMS_SENT")
            filter.addAction("com.soltetix.messenger.ACTION_SMS_RECEIVED")
            filter.addAction("com.soltetix.messenger.ACTION_MMS_SENT")
            filter.addAction("com.soltetix.messenger.ACTION_MMS_RECEIVED")
            filter.addAction("com.soltetix.messenger.ACTION_APP_OPENED")
            filter.addAction("com.soltetix.messenger.ACTION_INVITATION_SENT")
            filter.addAction("com.soltetix.messenger.ACTION_SIGNED_IN")
            filter.addAction("com.soltetix.messenger.ACTION_MAINACTIVITY_STARTED")
            LocalBroadcast.getInstance(this).registerReceiver(AchievementReceiver(), filter)
        }
        // gamification is assigned only after the receiver is set up. Code that runs during this
        // block cannot reach it through the App field.
        gamification = gf

        timer.begin("StickerManager init", true)
        stickerManager = StickerManager(this)
        emojiHelper = EmojiHelper(this)
        conversationContactCache = ConversationContactCache(this)

        timer.begin("ZalviNiaManager init", true)
        zalviNia = ZalviNiaManager(this)

        timer.begin("SecretChat init", true)
        secretChat = SecretChat(this)

        timer.begin("Games init", true)
        games = GamesRepository(this)

        timer.begin("AdManager init", true)
        adManager = AdManager(this)

        timer.begin("Telegram init", true)
        telegram = TelegramManager(this)
        // The Telegram manager is always created, but it connects only when the stored preference
        // is on.
        if (prefs.isTelegramOn) telegram.connect()

        timer.begin("registerActivityLifecycleCallbacks", true)
        registerActivityLifecycleCallbacks(LifecycleCallbacks(this))

        // Channels are registered with the helper calls on API 24 and above. Each call passes a
        // channel id, a name string, a description resource and a numeric level.
        if (android.os.Build.VERSION.SDK_INT >= 24) {
            timer.begin("createNotificationChannel", true)
            NotificationChannels.createChannelForAccount(this, null)
            NotificationChannels.createNotificationChannel(this, "reminder", getString(2131952317), 2131952316, 3, null)
            NotificationChannels.createNotificationChannel(this, "notification", getString(2131952307), 2131952306, 4, null)
            NotificationChannels.createNotificationChannel(this, "persistent", getString(2131952309), 2131952308, 2, null)
        }

        timer.begin("updatePersistentNotification", true)
        updatePersistentNotification()
        timer.finish("updatePersistentNotification")

        // The flag is raised before the task is submitted, so isBackgroundLoadingOver already
        // returns false while the task is queued. The app start count is read here and given to
        // the task.
        loadingInBackground = true
        val count = prefs.prefs.getInt("appStartCount", 0)
        val task = AppStartupTask(this, count, 0)
        runInBackground(task, null)
    }

    /**
     * Posts or removes notification 30 according to prefs.isPersistentNotification. Both branches
     * use the same null tag and id 30, so turning the preference off removes exactly the
     * notification this method posted.
     */
    public fun updatePersistentNotification() {
        val holder = NotificationManagerCompat.from(this)
        if (prefs.isPersistentNotification) {
            val builder = NotificationBuilder(this, "persistent")
            builder.notification.icon = 2131231252
            builder.color = ContextColors.getColor(this, 2131100535)
            builder.contentTitle = NotificationBuilder.limitLength(getString(2131951673))
            builder.contentText = NotificationBuilder.limitLength(getString(2131952311, getString(2131951673)))
            builder.priority = 0
            builder.visibility = 1
            builder.category = "recommendation"
            // Every PendingIntent here uses request code 1, so they stay distinct only because
            // their target classes or data URIs differ. The immutable flag is combined with
            // 0x8000000, which is PendingIntent.FLAG_UPDATE_CURRENT.
            builder.contentIntent = PendingIntent.getActivity(this, 1, Intent(this, com.soltetix.messenger.SplashActivity::class.java), BUILD_FLAG_IMMUTABLE or 0x8000000)
            builder.setFlag(2, true)
            builder.badgeIconType = 0

            val buttons = RemoteViews(packageName, 2131558656)
            val app = AppConfig.appContext
            // The games button is VISIBLE (0) when the games resource flag is set and GONE (8)
            // otherwise. The same flag decides whether the games tab is added in onCreate.
            val visibility = if (app.getResources().getBoolean(2131034128)) 0 else 8
            buttons.setViewVisibility(2131361986, visibility)
            buttons.setOnClickPendingIntent(2131362023, PendingIntent.getActivity(this, 1, Intent(this, RecipientInputActivity::class.java), BUILD_FLAG_IMMUTABLE or 0x8000000))
            buttons.setOnClickPendingIntent(2131361996, PendingIntent.getActivity(this, 1, Intent(this, com.soltetix.messenger.SplashActivity::class.java).setData(Uri.parse("https://${"sampleLinks".lowercase(Locale.ROOT)}.page.link.example/messages")), BUILD_FLAG_IMMUTABLE or 0x8000000))
            buttons.setOnClickPendingIntent(2131361969, PendingIntent.getActivity(this, 1, Intent(this, com.soltetix.messenger.SplashActivity::class.java).setData(Uri.parse("https://${"sampleLinks".lowercase(Locale.ROOT)}.page.link.example/contacts")), BUILD_FLAG_IMMUTABLE or 0x8000000))
            buttons.setOnClickPendingIntent(2131361986, PendingIntent.getActivity(this, 1, Intent(this, com.soltetix.messenger.SplashActivity::class.java).setData(Uri.parse("https://${"sampleLinks".lowercase(Locale.ROOT)}.page.link.example/games")), BUILD_FLAG_IMMUTABLE or 0x8000000))
            buttons.setOnClickPendingIntent(2131361945, PendingIntent.getActivity(this, 1, Intent(this, com.soltetix.messenger.SplashActivity::class.java).setData(Uri.parse("https://${"sampleLinks".lowercase(Locale.ROOT)}.page.link.example/zalvinia")), BUILD_FLAG_IMMUTABLE or 0x8000000))

            // On API 31 and above the collapsed view drops the row background and clears every
            // button label.
            if (android.os.Build.VERSION.SDK_INT >= 31) {
                buttons.setInt(2131362421, "setBackgroundResource", 0)
                buttons.setTextViewText(2131362023, "")
                buttons.setTextViewText(2131361996, "")
                buttons.setTextViewText(2131361969, "")
                buttons.setTextViewText(2131361986, "")
                buttons.setTextViewText(2131361945, "")
            }
            builder.contentView = buttons

            // The expanded view uses the same layout and the same click targets as the collapsed
            // one but keeps its labels. Both must be updated together when a button is added.
            val dayView = RemoteViews(packageName, 2131558656)
            val app2 = AppConfig.appContext
            val gamesVisibility = if (app2.getResources().getBoolean(2131034128)) 0 else 8
            dayView.setViewVisibility(2131361986, gamesVisibility)
            dayView.setOnClickPendingIntent(2131362023, PendingIntent.getActivity(this, 1, Intent(this, RecipientInputActivity::class.java), BUILD_FLAG_IMMUTABLE or 0x8000000))
            dayView.setOnClickPendingIntent(2131361996, PendingIntent.getActivity(this, 1, Intent(this, com.soltetix.messenger.SplashActivity::class.java).setData(Uri.parse("https://${"sampleLinks".lowercase(Locale.ROOT)}.page.link.example/messages")), BUILD_FLAG_IMMUTABLE or 0x8000000))
            dayView.setOnClickPendingIntent(2131361969, PendingIntent.getActivity(this, 1, Intent(this, com.soltetix.messenger.SplashActivity::class.java).setData(Uri.parse("https://${"sampleLinks".lowercase(Locale.ROOT)}.page.link.example/contacts")), BUILD_FLAG_IMMUTABLE or 0x8000000))
            dayView.setOnClickPendingIntent(2131361986, PendingIntent.getActivity(this, 1, Intent(this, com.soltetix.messenger.SplashActivity::class.java).setData(Uri.parse("https://${"sampleLinks".lowercase(Locale.ROOT)}.page.link.example/games")), BUILD_FLAG_IMMUTABLE or 0x8000000))
            dayView.setOnClickPendingIntent(2131361945, PendingIntent.getActivity(this, 1, Intent(this, com.soltetix.messenger.SplashActivity::class.java).setData(Uri.parse("https://${"sampleLinks".lowercase(Locale.ROOT)}.page.link.example/zalvinia")), BUILD_FLAG_IMMUTABLE or 0x8000000))

            if (android.os.Build.VERSION.SDK_INT >= 31) {
                dayView.setInt(2131362421, "setBackgroundResource", 0)
            }
            builder.bigContentView = dayView

            holder.notify(null, 30, builder.build())
        } else {
            holder.cancel(null, 30)
        }
    }

    public companion object {
        @JvmStatic
        public fun getInstance(context: Context): App = context.applicationContext as App

        @JvmField
        public val BUILD_FLAG_IMMUTABLE: Int = if (android.os.Build.VERSION.SDK_INT >= 23) 67108864 else 0
        @JvmField
        public val BUILD_FLAG_MUTABLE: Int = if (android.os.Build.VERSION.SDK_INT >= 31) 33554432 else 0
        @JvmField
        public val DATE_FORMAT: SimpleDateFormat = SimpleDateFormat("yyyyMMdd", Locale.ROOT)
        @JvmField
        public val TIMESTAMP_FORMAT: SimpleDateFormat = SimpleDateFormat("yyyyMMdd_HHmmss", Locale.ROOT)

        @JvmStatic
        public fun runInBackground(action: () -> Any?, callback: ((Any?) -> Any?)?) {
            AsyncTask.THREAD_POOL_EXECUTOR.execute(BackgroundTask(action, callback))
        }

        @JvmStatic
        public fun scheduleDelayedSend(app: App, l: Long) {
            // Every call uses the tag DSW, so each new delayed send cancels the pending one and
            // only the most recent time l stays scheduled.
            app.scheduleWork(l, DelayedSendWorker::class.java, "DSW", null)
        }

        @JvmStatic
        public fun showPurchaseError(validationResult: PremiumActivity.Companion.PurchaseValidatorResponse, activity: BaseActivity?) {
            if (validationResult.expires > 0) return
            val msg = validationResult.msg
            if (msg == null || msg.length == 0 || activity == null) return
            val dialog = AlertDialog.Builder(activity)
            dialog.setTitle("Premium purchase failed")
            dialog.setMessage(validationResult.msg)
            dialog.setPositiveButton(2131951681, null)
            dialog.setNegativeButton("Report Error", DialogClickListener(2, activity, validationResult))
            dialog.show()
        }
    }
}
