/*
 * Manages the app's mobile ads. Nothing loads for premium users or before consent allows ad
 * requests. Each format keeps a loading flag and a held-ad field here. The load methods set the
 * flag, and the load callbacks (such as RewardedLoadCallback) clear it and store the ad.
 * FullScreenCallback clears the held ad after a show and starts the next load. Native ads are
 * cached in a list and shared out in order. A caller that asks before an ad is ready is handled in
 * one of three ways: it is queued (native waiters, a splash waiting for app-open), it is shown a
 * wait dialog (rewarded), or its action runs without an ad.
 */
package ads

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.DisplayMetrics
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import com.bumptech.glide.c_2
import com.google.ads.mediation.admob.AdMobAdapter
import com.google.android.gms.ads.AdLoader
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.ads.VideoOptions
import com.google.android.gms.ads.appopen.AppOpenAd
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.nativead.NativeAd
import com.google.android.gms.ads.nativead.NativeAdOptions
import com.google.android.gms.ads.rewarded.RewardedAd
import com.google.android.ump.ConsentInformation
import com.google.android.ump.ConsentRequestParameters
import com.google.android.ump.UserMessagingPlatform
import com.soltetix.messenger.App
import com.soltetix.messenger.R
import com.soltetix.messenger.SplashActivity
import com.soltetix.messenger.main.MainActivity
import app.action.BooleanCallbackTask
import app.dialog.ActionHandler
import app.dialog.DownloadCallback
import app.dialog.TranslateCallbacks
import app.notify.AnalyticsEvent
import app.notify.AppPatterns
import app.notify.BaseActivity
import app.notify.SplashTask
import app.util.appContext
import java.lang.ref.WeakReference
import kotlin.jvm.internal.Ref

/**
 * The init block runs init() at construction, so ads start loading as soon as premium status and
 * stored consent allow it.
 */
class AdManager(
    val app: App,
) {
    /**
     * Set only by init(). The banner, interstitial, rewarded and app-open loaders return early
     * while it is false.
     */
    var initialized: Boolean = false
    var bannerView: AdView? = null
    /**
     * loadBannerAd compares this against a 60-second window to decide whether the current banner
     * can be reused or counts as a timeout.
     */
    var bannerLoadTime: Long = 0
    var bannerLoading: Boolean = false
    /**
     * The orientation the current banner was sized for. A banner is reused only when this matches
     * the current orientation, because the adaptive size depends on screen width.
     */
    var bannerPortrait: Boolean = true
    /**
     * Holds only the latest caller's callback: a request that arrives during a load replaces the
     * earlier one before returning on bannerLoading.
     */
    var bannerCallback: ((Any?) -> Unit)? = null
    var interstitialAd: InterstitialAd? = null
    var interstitialLoading: Boolean = false
    var rewardedAd: RewardedAd? = null
    /**
     * Reset before each rewarded load. The rewarded dismiss and show-failure paths run the
     * caller's action only when it is true.
     */
    var rewardEarned: Boolean = false
    var rewardedLoading: Boolean = false
    /**
     * showNativeAd compares this with currentTimeMillis and discards the whole cache once it has
     * passed. It is reset to 0 after a discard.
     */
    var nativeTimeoutTime: Long = 0
    var nativeLoading: Boolean = false
    var appOpenAd: AppOpenAd? = null
    var appOpenLoading: Boolean = false
    /**
     * Set together with appOpenActivity when a splash has to wait for a load in progress, and
     * cleared together in cancelWaitingAppOpenAd. Only one waiting splash is kept.
     */
    var appOpenOnComplete: SplashTask? = null
    var appOpenActivity: SplashActivity? = null
    val consentInfo: ConsentInformation = UserMessagingPlatform.getConsentInformation(app)
    val handler = Handler(Looper.getMainLooper())
    /**
     * One AdFormat per ad type, indexed 0 banner, 1 interstitial, 2 rewarded, 3 native, 4
     * app-open, matching the counterIndex passed to logFailure.
     */
    val counters: Array<AdFormat> = arrayOf(AdFormat(), AdFormat(), AdFormat(), AdFormat(), AdFormat())
    /**
     * Holds entries of the form "type: message", capped at ten by logFailure.
     */
    val errorLog: ArrayList<String> = ArrayList()
    val reloader: LockBaseActivity = LockBaseActivity(this, 0)
    /**
     * Native ads loaded ahead of use. showNativeAd takes them from the front under a lock on this
     * list.
     */
    val nativeAds: ArrayList<NativeAd> = ArrayList()
    /**
     * Callbacks still waiting for a native ad, held weakly so a screen that goes away can be
     * collected. NativeAdFailListener answers every remaining waiter with null.
     */
    val nativeWaiters: ArrayList<WeakReference<AdHolderCallback>> = ArrayList()

    init {
        init()
    }

    companion object {
        @JvmStatic
        fun logFailure(manager: AdManager, type: String, counterIndex: Int, message: String) {
            c_2.n("AdManager", "$type ad failed to load: $message")
            c_2.q(manager.app, AnalyticsEvent.AdEvent, "type", type + "Failed")
            manager.counters[counterIndex].failed++
            val log = manager.errorLog
            log.add("$type: $message")
            while (log.size > 10) log.removeAt(0)
        }

        @JvmStatic
        fun createRequestBuilder(): AdRequest.Builder =
            AdRequest.Builder().addNetworkExtrasBundle(
                AdMobAdapter::class.java, Bundle(),
            )
    }

    /**
     * Asks UMP for a consent update unless ads are already initialized. The third argument of
     * requestConsentInfoUpdate is the success listener and the fourth the failure listener, both
     * built around callback.
     */
    fun requestConsent(activity: BaseActivity, callback: (Any?) -> Unit) {
        if (initialized) return
        val initTask = TranslateCallbacks(callback, 8)
        val callbackTask = DownloadCallback(activity, 2, this, callback)
        // No debug settings and no under-age tag, so the device's real consent state is requested.
        val params = ConsentRequestParameters.Builder()
            .setTagForUnderAgeOfConsent(false)
            .setConsentDebugSettings(null)
            .build()
        consentInfo.requestConsentInfoUpdate(activity, params, callbackTask, initTask)
    }

    /**
     * Brings MainActivity to the front, clearing activities above it, and passes the page name in
     * the "open" extra.
     */
    fun createOpenIntent(pageName: String): Intent {
        return Intent(app, MainActivity::class.java)
            .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            .putExtra("open", pageName)
    }

    /**
     * Hands a cached native ad to callback at once when it can; otherwise it queues callback and
     * starts a load. Without initialization or network it answers null immediately. Example: with
     * two cached ads, one is handed out, and since only one is left a reload starts.
     */
    fun showNativeAd(callback: AdHolderCallback): Unit {
        appContext.getString(2131951895)
        if (initialized && c_2.e(app).isNetworkConnected()) {
            synchronized(nativeAds) {
                // Cached native ads are dropped once their timeout has passed
                if (nativeAds.isNotEmpty() && System.currentTimeMillis() > nativeTimeoutTime) {
                    counters[3].timeouts += nativeAds.size
                    nativeAds.clear()
                    nativeTimeoutTime = 0
                    c_2.q(app, AnalyticsEvent.AdEvent, "type", "NativeTimeout")
                }
                if (nativeAds.isNotEmpty()) {
                    callback.showNativeAd(nativeAds.removeAt(0))
                    c_2.q(app, AnalyticsEvent.AdEvent, "type", "NativeShown")
                    counters[3].shown++
                    if (nativeAds.size <= 1) loadNativeAds()
                    return
                }
            }
            // Reached when the cache is empty or has just expired. The callback waits here until a
            // load delivers or fails.
            synchronized(nativeWaiters) {
                nativeWaiters.add(WeakReference(callback))
            }
            loadNativeAds()
            return
        }
        callback.showNativeAd(null)
    }

    /**
     * Reads "nativeAdsPositions" + name from remote config, which must fully match counterPattern,
     * and returns -1 for premium users or a non-matching string. Example: with init 3 and inc 5,
     * initPos 2 gives 6 when force is false and 10 when force is true. With init and inc both 4
     * and force true, it returns -1.
     */
    fun nativeCount(initPos: Int, name: String, force: Boolean): Int {
        if (c_2.e(app).prefs.isPremium) return -1
        val pattern = AppPatterns.counterPattern
        val str = c_2.e(app).remoteConfig.getString("nativeAdsPositions$name")
        val matches = pattern.matchEntire(str) ?: return -1
        // Group 1 is the initial position, group 2 the increment
        val init = matches.groupValues[1].toInt()
        val inc = matches.groupValues[2].toInt()
        if (init == inc && force) return -1
        val increment = if (force) inc else init
        return initPos * increment
    }

    /**
     * Marks the manager initialized, starts the SDK and preloads banner, interstitial and app-open
     * ads, but only for non-premium users whose consent allows requests.
     */
    fun init(): Unit {
        if (!c_2.e(app).prefs.isPremium) {
            if (consentInfo.canRequestAds()) {
                initialized = true
                // initialized is set before the load calls below, because each of those loaders
                // returns early while it is false.
                MobileAds.initialize(
                    app, InitializationListener(),
                )
                loadBannerAd(
                    ActionCallback(this, 0),
                )
                loadInterstitialAd()
                loadAppOpenAd()
            }
        }
    }

    fun loadAppOpenAd(): Unit {
        if (!initialized) return
        // An empty unit id turns app-open ads off. A load also does not start while one is loading
        // or already held.
        val unit = appContext.getString(2131951896)
        if (unit.isNotEmpty() && !appOpenLoading && appOpenAd == null) {
            c_2.n("AdManager.loadAppOpenAd", "Loading app-open ad")
            appOpenLoading = true
            c_2.q(app, AnalyticsEvent.AdEvent, "type", "AppOpenLoading")
            counters[4].loading++
            AppOpenAd.load(
                app, appContext.getString(2131951896), createRequestBuilder().build(), 1,
                AppOpenLoadCallback(this),
            )
        }
    }

    /**
     * Before initialization, the callback is just posted to the main thread. A same-orientation
     * banner under 60 seconds old is reused. Otherwise a new adaptive AdView is built and loaded,
     * with the callback kept in bannerCallback.
     */
    fun loadBannerAd(callback: (Any?) -> Unit) {
        if (!initialized) {
            Handler(Looper.getMainLooper()).post(BooleanCallbackTask(callback))
            return
        }
        val context = app
        val portrait = context.resources.configuration.orientation ==
                Configuration.ORIENTATION_PORTRAIT
        // Example: a portrait banner loaded 30 s ago is reused for a portrait request, but after
        // 60 s or a rotation a new one is loaded.
        if (bannerView != null && bannerPortrait == portrait) {
            if (System.currentTimeMillis() - bannerLoadTime < 60000L) {
                c_2.n("AdManager.loadBannerAd", "Reusing previous banner")
                Handler(Looper.getMainLooper()).post(ErrorNotice(this, callback))
                return
            }
        }
        bannerCallback = callback
        if (bannerLoading) return
        val old = bannerView
        // Reaching here with an unattached banner under 60 s old means it is replaced without ever
        // being placed, which is counted as a banner timeout.
        if (old != null && old.parent == null) if (System.currentTimeMillis() - bannerLoadTime < 60000L) {
            c_2.q(context, AnalyticsEvent.AdEvent, "type", "BannerTimeout")
            counters[0].timeouts++
        }
        bannerLoading = true
        // Recorded at the start of the load, so the reuse check compares against the orientation
        // this banner was sized for.
        bannerPortrait = portrait
        val view = AdView(context)
        view.visibility = View.GONE
        view.adUnitId = appContext.getString(2131951893)
        val metrics = DisplayMetrics()
        val wm = view.context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        @Suppress("DEPRECATION")
        wm.defaultDisplay.getMetrics(metrics)
        // Width in dp. For example, 1080 px at density 2.625 gives 411 dp, the width the adaptive
        // size is computed from.
        val width = (metrics.widthPixels / metrics.density).toInt()
        val size = AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(view.context, width)
        view.setAdSize(size)
        view.adListener = BannerAdListener(this, view)
        c_2.q(context, AnalyticsEvent.AdEvent, "type", "BannerLoading")
        counters[0].loading++
        view.loadAd(createRequestBuilder().build())
    }

    /**
     * Keeps at most one interstitial held or loading. FullScreenCallback nulls interstitialAd
     * after a show so this can run again.
     */
    fun loadInterstitialAd(): Unit {
        if (!initialized || interstitialLoading || interstitialAd != null) return
        interstitialLoading = true
        c_2.q(app, AnalyticsEvent.AdEvent, "type", "InterstitialLoading")
        counters[1].loading++
        InterstitialAd.load(
            app, appContext.getString(2131951894), createRequestBuilder().build(), InterstitialLoadCallback(this),
        )
    }

    /**
     * Requests one native ad per call. nativeLoading blocks a second request until it is reset,
     * which NativeAdFailListener does on failure.
     */
    fun loadNativeAds(): Unit {
        if (nativeLoading) return
        nativeLoading = true
        c_2.n("AdManager.loadNativeAds", "Loading next ad batch")
        c_2.q(app, AnalyticsEvent.AdEvent, "type", "NativeLoading")
        counters[3].loading++
        AdLoader.Builder(app, appContext.getString(2131951895))
            .forNativeAd(NativeAdLoadedListener(this))
            .withAdListener(NativeAdFailListener(this))
            .withNativeAdOptions(
                NativeAdOptions.Builder()
                    .setVideoOptions(
                        VideoOptions.Builder().build(),
                    )
                    .build(),
            )
            .build()
            .loadAds(createRequestBuilder().build(), 1)
    }

    /**
     * Follows the same rules as app-open: an empty unit id disables it, and only one ad is held or
     * loading at a time. rewardEarned is reset here so a reward from an earlier ad does not carry
     * over.
     */
    fun loadRewardedAd(): Unit {
        if (!initialized) return
        val unit = appContext.getString(2131951897)
        if (unit.isNotEmpty() && !rewardedLoading && rewardedAd == null) {
            rewardedLoading = true
            rewardEarned = false
            c_2.q(app, AnalyticsEvent.AdEvent, "type", "RewardedLoading")
            counters[2].loading++
            RewardedAd.load(
                app, appContext.getString(2131951897), createRequestBuilder().build(), RewardedLoadCallback(this),
            )
        }
    }

    /**
     * Shows the held ad, with onComplete run by FullScreenCallback on close or failure. If no ad
     * is held but one is loading and no splash is already waiting, the splash is parked. Otherwise
     * onComplete runs at once.
     */
    fun showAppOpenAd(activity: SplashActivity, onComplete: SplashTask) {
        if (appOpenAd == null) {
            if (appOpenLoading && appOpenOnComplete == null) {
                c_2.n("AdManager.showAppOpenAd", "Waiting for ad to finish loading")
                appOpenOnComplete = onComplete
                appOpenActivity = activity
                return
            }
            c_2.n("AdManager.showAppOpenAd", "App-open is not being loaded, giving up")
            onComplete()
            return
        }
        appOpenAd?.setFullScreenContentCallback(FullScreenCallback(this, onComplete))
        appOpenAd?.show(activity)
    }

    fun cancelWaitingAppOpenAd(activity: SplashActivity) {
        // Only the splash still waiting for the load is continued; a shown ad ends through its callback.
        if (appOpenActivity !== activity) return
        val onComplete = appOpenOnComplete ?: return
        c_2.n("AdManager.cancelWaitingAppOpenAd", "App-open ad took too long, continuing")
        appOpenOnComplete = null
        appOpenActivity = null
        // Both fields are cleared before onComplete runs, so nothing reading appOpenOnComplete
        // later can run the same task again.
        onComplete()
    }

    /**
     * Premium users get an emptied container with no padding. Otherwise the container is sized
     * before the load to the adaptive banner height plus 8 dp of top padding. Example: a 50 dp
     * banner at density 3 gives 24 px of padding and a height of 174 px.
     */
    fun showBannerAd(parent: ViewGroup) {
        val context = app
        if (c_2.e(context).prefs.isPremium) {
            parent.removeAllViews()
            val params = parent.layoutParams
            // -2 is WRAP_CONTENT.
            params.height = -2
            parent.layoutParams = params
            parent.setPaddingRelative(0, 0, 0, 0)
        } else {
            val params = parent.layoutParams
            val metrics = DisplayMetrics()
            val wm = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
            @Suppress("DEPRECATION")
            wm.defaultDisplay.getMetrics(metrics)
            val width = (metrics.widthPixels / metrics.density).toInt()
            val actual = AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(context, width).height
            val padding = (8 * metrics.density).toInt()
            params.height = ((actual + 8) * metrics.density).toInt()
            parent.setPaddingRelative(0, padding, 0, 0)
            parent.layoutParams = params
            c_2.n("AdManager.showBannerAd", "Fetching banner for ${parent.context.javaClass.simpleName}")
            loadBannerAd(
                ActionHandler(2, parent, this),
            )
        }
    }

    /**
     * action runs right away for premium users or when no interstitial is held. Otherwise
     * FullScreenCallback runs it when the ad closes or fails to show.
     */
    fun showInterstitialAd(activity: Activity, action: () -> Unit) {
        if (c_2.e(app).prefs.isPremium) {
            action()
            return
        }
        if (interstitialAd != null) {
            c_2.n("AdManager.showInterstitialAd", "Showing interstitial ad")
            interstitialAd?.setFullScreenContentCallback(FullScreenCallback(this, action, 0))
            c_2.q(app, AnalyticsEvent.AdEvent, "type", "InterstitialShown")
            counters[1].shown++
            interstitialAd?.show(activity)
        } else {
            c_2.n("AdManager.showInterstitialAd", "Interstitial ad not available")
            action()
            // The action has already run without an ad. The load prepares one for a later call.
            if (!interstitialLoading) loadInterstitialAd()
        }
    }

    /**
     * With an ad held, it shows the ad, and action runs only if a reward was earned. Without
     * network, it shows the no-internet dialog. Otherwise it starts a load and passes a progress
     * dialog, the start time and a shared flag to RewardWaitTask.
     */
    fun showRewardedAd(activity: Activity, action: () -> Unit) {
        if (rewardedAd != null) {
            c_2.n("AdManager.showRewardedAd", "Showing rewarded ad")
            rewardedAd?.setFullScreenContentCallback(FullScreenCallback(this, action, 1))
            rewardedAd?.show(activity, TranslateCallbacks(this, 9))
            c_2.q(app, AnalyticsEvent.AdEvent, "type", "RewardedShown")
            counters[2].shown++
        } else {
            if (!c_2.e(app).isNetworkConnected()) {
                (activity as? BaseActivity)?.showNoInternetDialog()
            } else {
                if (!rewardedLoading) loadRewardedAd()
                // Set through FlagSetter by the dialog's dismiss and its buttons, and read by
                // RewardWaitTask.
                val isRunning = Ref.BooleanRef()
                val start = System.currentTimeMillis()
                val title = activity.getString(R.string.please_wait)
                val message = activity.getString(R.string.one_more_minute)
                val builder = AlertDialogBuilder(activity, 0, title, message)
                builder.setOnDismiss(
                    FlagSetter(isRunning, 0),
                )
                val progress = builder.view.findViewById<View>(R.id.progressBar)
                progress.visibility = View.VISIBLE
                val cancel = FlagSetter(isRunning, 1)
                val later = FlagSetter(isRunning, 2)
                builder.setButtons(cancel, later)
                builder.getButton().visibility = View.GONE
                // The wait task reschedules itself through this reference
                val task = Ref.ObjectRef<Runnable>()
                val runnable = RewardWaitTask(
                    isRunning,
                    start,
                    builder,
                    this,
                    activity,
                    action,
                    task,
                )
                task.element = runnable
                // The first check runs synchronously on the calling thread.
                runnable.run()
            }
        }
    }
}
