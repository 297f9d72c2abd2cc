/*
 * Handles clicks on MainActivity's banners and buttons, with the integer action given at
 * construction choosing the branch. Banner branches hide bannerLayout (visibility 8 is View.GONE),
 * record the banner as dismissed in prefs, or both, and then open a settings page or activity or
 * call showSettingsBanner. Branches 6, 9 and 16 open ProfileActivity. Branch 7 opens it only after
 * an interstitial, through MainActivityAction type 6. Any unlisted action code just hides the
 * banner layout.
 */
package app.contacts

import A.z_2
import android.content.Intent
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.RemoteViews
import androidx.core.app.NotificationManagerCompat
import androidx.core.content.ContextCompat
import com.soltetix.messenger.R
import com.soltetix.messenger.zalvinia.ZalviNiaActivity
import com.soltetix.messenger.chat.RecipientInputActivity
import com.soltetix.messenger.main.MainActivity
import com.soltetix.messenger.main.ProfileActivity
import com.soltetix.messenger.premium.PremiumActivity

class MainActivityClickListener(val activity: MainActivity, val action: Int) : View.OnClickListener {
    override fun onClick(v: View?) {
        when (action) {
            0 -> {
                activity.binding.bannerLayout.visibility = 8
                activity.app.requestDefaultSmsApp(activity, 1)
            }
            1 -> {
                activity.binding.bannerLayout.visibility = 8
            }
            2 -> {
                // Branch 3 uses the same "notificationSettings" key, so both the accept and
                // decline buttons dismiss the same banner.
                activity.app.prefs.dismissBanner("notificationSettings")
                // Uses the platform's app-notification-settings action with the package extra set
                // to this app, so the page opens directly for this package.
                activity.startActivityWithAd(Intent("android.settings.APP_NOTIFICATION_SETTINGS").putExtra("android.provider.extra.APP_PACKAGE", activity.packageName), null)
            }
            3 -> {
                activity.app.prefs.dismissBanner("notificationSettings")
                activity.showSettingsBanner()
            }
            4 -> {
                // Shares the "allowBackgroundActivity" key with branch 5, so both choices dismiss
                // the same banner.
                activity.app.prefs.dismissBanner("allowBackgroundActivity")
                // The "package:" URI makes the application-details settings page open for this
                // app.
                activity.startActivityWithAd(Intent("android.settings.APPLICATION_DETAILS_SETTINGS").setData(Uri.parse("package:" + activity.packageName)), null)

                //Helpful notification
                val inbox = z_2(activity, "notification")
                inbox.H.icon = R.drawable.ic_stat_notify_large_sms
                inbox.z = ContextCompat.getColor(activity, R.color.primary)
                inbox.f = z_2.b("Open \"Power usage details\" -> \"App launch\" and make sure the \"Run in background\" option is checked")
                inbox.c(0)
                inbox.j = 2
                inbox.d(16, true)
                inbox.B = RemoteViews(activity.packageName, R.layout.notification_head)
                // The hint is posted with notification id 8 and a null tag. The delayed task
                // cancels that same id, so any other untagged notification using id 8 would be
                // replaced and cancelled too.
                val notificationHelper = NotificationManagerCompat.from(activity)
                notificationHelper.notify(null, 8, inbox.a())
                // Runs on the main looper after 5 * 1000L = 5000 ms, so the hint disappears five
                // seconds after the settings page is launched.
                Handler(Looper.getMainLooper()).postDelayed({ notificationHelper.cancel(8) }, 5 * 1000L)
            }
            5 -> {
                activity.app.prefs.dismissBanner("allowBackgroundActivity")
                activity.showSettingsBanner()
            }
            6 -> {
                activity.startActivity(Intent(activity, ProfileActivity::class.java))
            }
            7 -> {
                // The action is the interstitial's completion callback, so the profile screen
                // opens only after the ad step finishes.
                activity.app.adManager.showInterstitialAd(activity, MainActivityAction(activity, 6) as () -> Unit)
            }
            8 -> {
                activity.binding.bannerLayout.visibility = 8
            }
            9 -> {
                // Opens the same screen as branches 6 and 16, but adds an EXTRA_OPEN value of
                // "freeMessages" for ProfileActivity to read.
                activity.startActivity(Intent(activity, ProfileActivity::class.java).putExtra("com.soltetix.messenger.EXTRA_OPEN", "freeMessages"))
            }
            10 -> {
                activity.app.prefs.dismissBanner("telegram")
                activity.binding.bannerLayout.visibility = 8
            }
            11 -> {
                activity.showCoinsDialog(true)
            }
            12 -> {
                activity.showDailyGiftDialog(false)
            }
            13 -> {
                // The flag is set before launch, so it is already true when the result for request
                // code 3 comes back.
                activity.bannerHidden = true
                activity.startActivityForResult(Intent(activity, PremiumActivity::class.java), 3)
            }
            14 -> {
                activity.startActivity(Intent(activity, RecipientInputActivity::class.java))
            }
            15 -> {
                activity.app.prefs.dismissBanner("zalviNia")
                activity.startActivity(Intent(activity, ZalviNiaActivity::class.java))
            }
            16 -> {
                activity.startActivity(Intent(activity, ProfileActivity::class.java))
            }
            else -> activity.binding.bannerLayout.visibility = 8
        }
    }
}
