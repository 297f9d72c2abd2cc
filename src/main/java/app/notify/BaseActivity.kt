/*
 * Serves as the shared parent for the app's screens, tying navigation to interstitial and banner
 * ads and guarding startup. onCreate finishes the screen unless the package check passes and,
 * where required, all permissions are granted. prepareBackAd decides per screen whether the next
 * back press shows an interstitial, and onBackPressed then counts the press and either shows that
 * ad or goes back normally. openChat reuses the same counter-then-ad path, and adContainer, once a
 * subclass sets it, gets a banner on each resume.
 */
package app.notify

import ads.BackgroundActionTask
import android.content.Intent
import android.net.Uri
import com.soltetix.messenger.premium.PremiumActivity
import android.os.Bundle
import android.util.TypedValue
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.TextView
import app.action.DispatchLambda
import app.launch.LaunchHelper
import com.bumptech.glide.c_2
import com.soltetix.messenger.App
import com.soltetix.messenger.DefaultSmsAppActivity
import com.soltetix.messenger.chat.ChatActivity
import com.soltetix.messenger.lock.CalculatorActivity
import com.soltetix.messenger.utils.NoInternetView
import java.io.File

abstract class BaseActivity : h.o_2() {
    var screenName: String? = null
    var showBackAd = false
    var adContainer: ViewGroup? = null

    val app: App
        get() = applicationContext as App

    /**
     * True for every class except DefaultSmsAppActivity and its subclasses; onCreate demands all
     * permissions only when this is true, and subclasses may override it.
     */
    open val isNotDefaultSmsApp: Boolean
        get() = this !is DefaultSmsAppActivity

    override fun i() {
        onBackPressed()
    }

    /**
     * Maps a wallpaper name to a file under filesDir/wallpapers, creating the folder if absent; a
     * "video:" prefix is dropped, so "video:clip.mp4" becomes wallpapers/clip.mp4.
     */
    fun getWallpaperFile(name: String): File {
        val dir = File(filesDir, "wallpapers")
        if (!dir.exists()) dir.mkdirs()
        val fileName = if (name.startsWith("video:")) name.substring(6) else name
        return File(dir, fileName)
    }

    fun openChat(address: String, extras: Bundle?) {
        val intent = Intent(this, ChatActivity::class.java)
            .setData(Uri.parse("smsto:$address"))
            .putExtras(extras ?: Bundle())
        
        val doOpen = BackgroundActionTask(this, 2, null, intent)
        
        // The chat opens at once unless the chat-open counter hits the remote-config frequency, in
        // which case the same open action runs as the interstitial's callback.
        if (app.prefs.checkCounterHit("counterChatOpen", app.remoteConfig.getString("intAdsFreqChatOpen"))) {
            showInterstitial(false, DispatchLambda(doOpen, 9) as () -> Unit)
        } else {
            doOpen.invoke()
        }
    }

    override fun onBackPressed() {
        screenName?.let {
            app.prefs.incrementCounter("counter${it}Back")
        }
        // showBackAd comes from prepareBackAd; when set, the interstitial takes the place of the
        // default back navigation.
        if (showBackAd) {
            showInterstitial(true, null)
        } else {
            super.onBackPressed()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Returning keeps the screen; every other case falls through to finish() after
        // super.onCreate has already run.
        if (LaunchHelper.isValidPackage(this) && (!isNotDefaultSmsApp || app.hasAllPermissions())) {
            if (c_2.k() && this !is CalculatorActivity) {
                window.addFlags(8192)
            }
            return
        }
        c_2.n("BaseActivity.onCreate", "Invalid package name or activity requires permissions - finishing")
        finish()
    }

    fun prepareBackAd(name: String?) {
        // A null name always shows the ad; otherwise name "Settings" checks counter
        // "counterSettingsBack" against remote key "intAdsFreqSettingsBack", the same counter
        // onBackPressed increments.
        showBackAd = if (name != null)
            app.prefs.checkCounterHit("counter${name}Back", app.remoteConfig.getString("intAdsFreq${name}Back"))
        else true
        screenName = name
        if (showBackAd) app.adManager.loadInterstitialAd()
    }

    /** Shows [view] in the ad container, or the banner ad when it is null. */
    fun updateBottomFrame(view: View?) {
        // Does nothing until a subclass sets adContainer.
        val frame = adContainer ?: return
        if (view == null) {
            app.adManager.showBannerAd(frame)
        } else {
            frame.removeAllViews()
            frame.addView(view)
        }
    }

    fun showInterstitial(isBack: Boolean, callback: (() -> Unit)?) {
        app.adManager.showInterstitialAd(this, MultiTask(callback, 0, this, isBack) as () -> Unit)
    }

    fun showNoInternetDialog() {
        val view = layoutInflater.inflate(2131558509, null)
        val dialog = h.l_2(this, 2132017182).setView(view).show()
        view.setOnClickListener(DialogClickListener(dialog, 0))
        view.findViewById<NoInternetView>(2131362900)!!.onClickedAway = DialogClickAwayCallback(dialog, 0)
    }

    fun startActivityWithAd(intent: Intent, requestCode: Int?) {
        // With a password set, lastSyncTime is pushed one minute past now before the launch.
        if (app.prefs.password != null) app.lastSyncTime = System.currentTimeMillis() + 60000
        if (requestCode != null) startActivityForResult(intent, requestCode) else startActivity(intent)
    }

    fun showPremium() = startActivity(Intent(this, PremiumActivity::class.java))

    /**
     * Logs "<screen>1stOpen" only the first time, using a per-screen boolean pref as the marker.
     */
    fun logFirstOpen(screen: String) {
        if (!app.prefs.prefs.getBoolean("screenOpened$screen", false)) {
            app.prefs.prefs.edit().putBoolean("screenOpened$screen", true).apply()
            c_2.p(this, "${screen}1stOpen")
        }
    }

    override fun onResume() {
        super.onResume()
        adContainer?.let { app.adManager.showBannerAd(it) }
    }

    companion object {
        fun styleMenuItem(context: BaseActivity, item: MenuItem?, icon: Int = 0, text: String? = null): View? {
            val view = item?.actionView
            if (view is ImageButton && icon != 0) {
                view.setImageResource(icon)
            } else if (view is TextView) {
                view.isClickable = true
                view.gravity = 16
                view.setTypeface(view.typeface, 1)
                // Half of six density-scaled pixels, truncated first: at density 2.75, 16 / 2
                // gives 8 px between text and icon.
                val pad = (6f * view.resources.displayMetrics.density).toInt() / 2
                view.compoundDrawablePadding = pad
                view.setCompoundDrawablesWithIntrinsicBounds(0, 0, icon, 0)
                view.text = text
            }
            val outValue = TypedValue()
            context.theme.resolveAttribute(2130969658, outValue, true)
            view?.setBackgroundResource(outValue.resourceId)
            // Padding is twice as wide as tall: at density 2.75 xy is 16, giving 32 px sideways
            // and 16 px top and bottom; a null item skips all styling and returns null.
            val xy = (6f * context.resources.displayMetrics.density).toInt()
            view?.setPadding(xy * 2, xy, xy * 2, xy)
            return view
        }
    }
}
