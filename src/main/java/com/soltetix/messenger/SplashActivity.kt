/*
 * Splash screen that either moves on at once or first waits for an app-open ad and for background
 * loading. continueOnCreate is the single gate: it returns early while the activity is finishing
 * or either flag is set. Otherwise it updates start counters, may start a resync and opens the
 * next screen. The flags are only set to true in this file, so moving on depends on
 * continueOnCreate being called again after they are cleared.
 */
package com.soltetix.messenger

import L.i
import L.h_2
import app.action.EventReceiver
import android.content.Intent
import android.content.IntentFilter
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.widget.ProgressBar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.bumptech.glide.c_2
import com.google.firebase.messaging.b_2
import com.soltetix.messenger.db.SyncService
import com.soltetix.messenger.main.MainActivity
import app.notify.BaseActivity
import app.notify.SplashTask
import app.util.appContext
import java.util.Date

class SplashActivity : BaseActivity() {
  @JvmField var backgroundLoading = false
  @JvmField var showingOpenAd = false
  @JvmField val backgroundLoadedReceiver = EventReceiver(this, 6)

  override val isNotDefaultSmsApp = false

  override fun onCreate(bundle: Bundle?) {
    // The splash helper runs on every API level except 31 and 32.
    if (Build.VERSION.SDK_INT < 31 || Build.VERSION.SDK_INT > 32) {
      val splash = if (Build.VERSION.SDK_INT >= 31) h_2(this) else i(this)
      splash.a()
      splash.b(b_2(12))
    }
    super.onCreate(bundle)
    val view = layoutInflater.inflate(R.layout.activity_splash, null, false)
    // Fails fast if the inflated layout lacks the progress indicator.
    if (view.findViewById<ProgressBar?>(R.id.progress_circular) == null) throw NullPointerException("Missing required view with ID: ${view.resources.getResourceName(R.id.progress_circular)}")
    setContentView(view as ConstraintLayout)
    logFirstOpen("Splash")
    app.startupTimer.begin("Splash create", false)
    backgroundLoading = app.loadingInBackground
    val adManager = c_2.e(this).adManager
    // With no background loading and an empty app-open ad unit id, there is nothing to wait for,
    // so the flow continues immediately and the receiver is never registered.
    if (!backgroundLoading && appContext.getString(R.string.admob_app_open).isEmpty()) {
      continueOnCreate()
      app.startupTimer.finish("Splash create")
      return
    }
    LocalBroadcastManager.getInstance(this).registerReceiver(backgroundLoadedReceiver, IntentFilter("com.soltetix.messenger.ACTION_BACKGROUND_LOADING_FINISHED"))
    showingOpenAd = true
    adManager.showAppOpenAd(this, SplashTask(this, 0))
    // After 5000 ms the ad manager is told to stop waiting for the app-open ad.
    Handler(Looper.getMainLooper()).postDelayed({ adManager.cancelWaitingAppOpenAd(this) }, 5000)
    app.startupTimer.finish("Splash create")
  }

  override fun onDestroy() {
    super.onDestroy()
    LocalBroadcastManager.getInstance(this).unregisterReceiver(backgroundLoadedReceiver)
  }

  fun continueOnCreate() {
    if (isFinishing || backgroundLoading || showingOpenAd) {
      c_2.n("SplashActivity.continueOnCreate", if (isFinishing) "Activity is finishing(-ed)" else "Waiting to finish${if (backgroundLoading) " background loading" else ""}${if (showingOpenAd) " showing open ad" else ""}")
      return
    }
    var prefs = app.prefs.prefs
    // appStartCount grows on every pass. The daily count resets to 1 when the stored day differs
    // from today's App.DATE_FORMAT string: a count of 3 becomes 4 later the same day, but 1 on the
    // next day.
    prefs.edit().putInt("appStartCount", prefs.getInt("appStartCount", 0) + 1).apply()
    val day = App.DATE_FORMAT.format(Date())
    if (prefs.getString("appStartDailyDay", null) == day) {
      prefs.edit().putInt("appStartDailyCount", prefs.getInt("appStartDailyCount", 0) + 1).apply()
    } else {
      prefs.edit().putString("appStartDailyDay", day).putInt("appStartDailyCount", 1).apply()
    }
    // Resync and cache reload run only with all permissions granted and when the cache was last
    // reloaded more than an hour (3,600,000 ms) ago; a failed service start is ignored.
    if (app.hasAllPermissions() && System.currentTimeMillis() - app.conversationContactCache.lastReload > 60 * 60 * 1000) {
      app.startupTimer.begin("Splash reload cache", false)
      c_2.n("SplashActivity.reloadCache", "Re-syncing messages (since ${Date(app.prefs.lastReload)})")
      try { startService(Intent(this, SyncService::class.java)) } catch (e: Exception) { }
      App.runInBackground({ app.conversationContactCache.reload(this) }, null)
    }
    // The splash finishes before the next screen starts, and overridePendingTransition(0, 0)
    // around the start removes the transition animations.
    finish()
    @Suppress("DEPRECATION") overridePendingTransition(0, 0)
    // With a password set, the launch data and extras go through c_2.x; otherwise MainActivity
    // opens with the same data and extras.
    if (app.prefs.password != null) {
      c_2.x(this, intent.data, intent.extras ?: Bundle())
    } else {
      startActivity(Intent(this, MainActivity::class.java).setData(intent.data).putExtras(intent))
    }
    @Suppress("DEPRECATION") overridePendingTransition(0, 0)
  }

  companion object {
    const val NONE = 0
  }
}
