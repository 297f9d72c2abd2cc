package com.soltetix.messenger.main

import android.app.Activity
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.os.PowerManager
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.Toolbar
import androidx.core.app.NotificationManagerCompat
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.viewpager.widget.ViewPager
import ads.ClickHandler
import app.chat.ui.DeferredUiTask
import app.contacts.BaseTabFragment
import app.contacts.ContactListFragment
import app.contacts.ContactListHolder
import app.contacts.MainActivityAction
import app.contacts.MainActivityClickListener
import app.contacts.MainActivityLauncher
import app.contacts.MainActivityReceiver
import app.contacts.MainActivityTask
import app.contacts.PageChangeListener
import app.contacts.PagerAdapter
import app.contacts.SettingsTabFragment
import app.contacts.TabBadgeUpdater
import app.dialog.ActionHandler
import app.notify.BaseActivity
import com.bumptech.glide.c_2
import com.google.android.material.tabs.TabLayout
import com.google.android.play.core.appupdate.AppUpdateManager
import com.google.android.play.core.appupdate.AppUpdateManagerFactory
import com.google.android.play.core.install.model.UpdateAvailability
import com.soltetix.messenger.App
import com.soltetix.messenger.R
import com.soltetix.messenger.premium.PremiumSaleActivity
import com.soltetix.messenger.zalvinia.ZalviNiaActivity
import games.GamesTabFragment
import zalvinia.ChatColorFilter

/** The main screen: the tabs of App.mainActivityFragments in a pager, with a banner row above them. */
class MainActivity : BaseActivity() {
    class Binding(
        val rootLayout: ViewGroup,
        val toolbar: Toolbar,
        val bannerLayout: ViewGroup,
        val bannerText: TextView,
        val bannerButton: View,
        val bannerClose: View,
        val updateBanner: View,
        val viewPager: ViewPager,
        val tabLayout: TabLayout,
    )

    lateinit var binding: Binding
    lateinit var appUpdateManager: AppUpdateManager
    var bannerHidden = false

    /** The page selected before the current one. */
    var retryCount = 0
    private val receivers = listOf(MainActivityReceiver(this, 0), MainActivityReceiver(this, 1))

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (isFinishing) return
        // Consent is asked for once at start; ads load only after it allows them.
        app.adManager.requestConsent(this) {}
        setContentView(R.layout.main_activity)
        binding = Binding(
            findViewById<ViewGroup>(R.id.rootLayout)!!, findViewById<Toolbar>(R.id.toolbar)!!, findViewById<ViewGroup>(R.id.bannerLayout)!!,
            findViewById<TextView>(R.id.bannerText)!!, findViewById<View>(R.id.bannerButton)!!, findViewById<View>(R.id.bannerClose)!!,
            findViewById<View>(R.id.updateBanner)!!, findViewById<ViewPager>(R.id.viewPager)!!, findViewById<TabLayout>(R.id.tabLayout)!!,
        )
        val fragments = app.mainActivityFragments
        fragments.forEachIndexed { index, fragment -> (fragment as? BaseTabFragment)?.callback = TabBadgeUpdater(this, index) }
        binding.viewPager.adapter = PagerAdapter(supportFragmentManager, fragments)
        binding.viewPager.offscreenPageLimit = fragments.size
        binding.tabLayout.setupWithViewPager(binding.viewPager)
        for (i in 0 until binding.tabLayout.tabCount) {
            val fragment = fragments[i] as? BaseTabFragment ?: continue
            binding.tabLayout.getTabAt(i)?.setIcon(fragment.iconRes())?.setText(fragment.tabTitleRes())
        }
        binding.viewPager.addOnPageChangeListener(PageChangeListener(this))
        PageChangeListener(this).onPageSelected(binding.viewPager.currentItem)

        val broadcasts = LocalBroadcastManager.getInstance(this)
        broadcasts.registerReceiver(receivers[0], IntentFilter("com.soltetix.messenger.zalvinia.ACTION_STATUS_CHANGED"))
        broadcasts.registerReceiver(receivers[1], IntentFilter("com.soltetix.messenger.ACTION_PREMIUM_CHANGED"))

        appUpdateManager = AppUpdateManagerFactory.create(this)
        appUpdateManager.appUpdateInfo.addOnSuccessListener { info ->
            if (info.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE) {
                binding.updateBanner.visibility = View.VISIBLE
                binding.updateBanner.setOnClickListener(ClickHandler(27, this, info))
            }
        }

        if (savedInstanceState == null) {
            when {
                !app.isDefaultSmsApp() -> binding.rootLayout.post(MainActivityLauncher(this, 2))
                c_2.k() && app.prefs.password == null -> binding.rootLayout.post(MainActivityLauncher(this, 1))
            }
            handleIntent(intent)
        }
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        handleIntent(intent)
    }

    /** An smsto:/sms: address opens that chat; a deep-link action alone opens the first chat with it. */
    private fun handleIntent(intent: Intent) {
        val scheme = intent.data?.scheme
        if (scheme == "smsto" || scheme == "sms") {
            binding.rootLayout.post(DeferredUiTask(7, this, intent))
            return
        }
        // The persistent notification's buttons: a tab, or the assistant
        val fragments = app.mainActivityFragments
        when (intent.data?.lastPathSegment) {
            "messages" -> binding.viewPager.currentItem = fragments.indexOfFirst { it is ContactListHolder }
            "contacts" -> binding.viewPager.currentItem = fragments.indexOfFirst { it is ContactListFragment }
            "games" -> binding.viewPager.currentItem = fragments.indexOfFirst { it is GamesTabFragment }
            "zalvinia" -> startActivity(Intent(this, ZalviNiaActivity::class.java))
        }
        val action = intent.getStringExtra("com.soltetix.messenger.chat.EXTRA_DEEPLINK_ACTION") ?: return
        App.runInBackground(MainActivityAction(this, 1), ActionHandler(26, this, action))
    }

    override fun onResume() {
        super.onResume()
        if (!isFinishing) showSettingsBanner()
    }

    override fun onDestroy() {
        receivers.forEach { LocalBroadcastManager.getInstance(this).unregisterReceiver(it) }
        super.onDestroy()
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            3 -> {
                bannerHidden = false
                refresh(this)
                // The premium screen left without a purchase (it answers RESULT_OK on back) offers the sale.
                if (resultCode == Activity.RESULT_OK && !app.prefs.isPremium) startActivity(Intent(this, PremiumSaleActivity::class.java))
            }
            5 -> if (resultCode != Activity.RESULT_OK) finish()
            6 -> if (!app.isDefaultSmsApp()) finish() else refresh(this)
            else -> showSettingsBanner()
        }
    }

    fun tabLayout(): TabLayout = binding.tabLayout

    private fun showBanner(text: Int, action: Int, close: Int) {
        binding.bannerText.setText(text)
        binding.bannerButton.setOnClickListener(MainActivityClickListener(this, action))
        binding.bannerClose.setOnClickListener(MainActivityClickListener(this, close))
        binding.bannerLayout.visibility = View.VISIBLE
    }

    private fun isBannerDismissed(name: String): Boolean =
        app.prefs.prefs.getBoolean("bannerDismissed_$name", false)

    /** Shows the first banner that applies: default SMS app, notifications, background work, ZalviNia, premium. */
    fun showSettingsBanner() {
        val page = (binding.viewPager.adapter as PagerAdapter).fragmentAt(binding.viewPager.currentItem)
        if (page is SettingsTabFragment) {
            binding.bannerLayout.visibility = View.GONE
            return
        }
        val power = getSystemService(POWER_SERVICE) as PowerManager
        when {
            !app.isDefaultSmsApp() -> showBanner(R.string.main_banner_default_sms, 0, 1)
            !NotificationManagerCompat.from(this).areNotificationsEnabled() && !isBannerDismissed("notificationSettings") ->
                showBanner(R.string.main_banner_notifications, 2, 3)
            !power.isIgnoringBatteryOptimizations(packageName) && !isBannerDismissed("allowBackgroundActivity") ->
                showBanner(R.string.main_banner_background, 4, 5)
            app.zalviNia.status != 0 && !isBannerDismissed("zalviNia") -> showBanner(R.string.main_banner_zalvinia, 15, 8)
            !app.prefs.isPremium && !bannerHidden -> showBanner(R.string.main_banner_premium, 13, 8)
            else -> binding.bannerLayout.visibility = View.GONE
        }
    }

    fun updateZalviNiaBanner() = showSettingsBanner()

    fun refreshBannerViews() {
        if (app.prefs.isPremium) bannerHidden = true
        showSettingsBanner()
    }

    fun updateBannerVisibility(fragment: BaseTabFragment) {
        if (fragment is SettingsTabFragment) binding.bannerLayout.visibility = View.GONE else showSettingsBanner()
    }

    fun updateOptionsMenu(page: Int) {
        invalidateOptionsMenu()
    }

    /** Tints each tab icon: bright for the selected tab, dimmed for the others. */
    fun animateTabs() {
        val selected = binding.viewPager.currentItem
        for (i in 0 until binding.tabLayout.tabCount) {
            binding.tabLayout.getTabAt(i)?.icon?.colorFilter = ChatColorFilter(this, i == selected, 1).value
        }
    }

    /**
     * With offerFree, offers the daily free coins (watched as a rewarded ad) when they can be claimed;
     * without it, the reward of a watched ad is added. Both show the balance with a way to buy more.
     */
    fun showCoinsDialog(offerFree: Boolean) {
        val prefs = app.prefs
        if (!offerFree && prefs.canClaimFreeCoins) {
            prefs.coins = prefs.coins + FREE_COINS
            prefs.prefs.edit().putString("freeCoinsClaimedDay", App.DATE_FORMAT.format(java.util.Date()))
                .putInt("freeCoinsClaimedTimes", prefs.prefs.getInt("freeCoinsClaimedTimes", 0) + 1).apply()
        }
        val builder = AlertDialog.Builder(this)
            .setTitle(if (offerFree) R.string.main_coins_free else R.string.setting_coins_added)
            .setMessage(getString(R.string.main_coins_balance, prefs.coins))
            .setNegativeButton(R.string.buttonCancel, null)
            .setNeutralButton(R.string.main_coins_buy) { _, _ -> MainActivityAction(this, 5).invoke() }
        if (offerFree && prefs.canClaimFreeCoins) {
            builder.setPositiveButton(R.string.main_coins_free) { _, _ -> MainActivityTask(true, this, 1).invoke() }
        }
        builder.show()
    }

    /** The daily sticker gift waits in the sticker store; after an ad when asked. */
    fun showDailyGiftDialog(afterAd: Boolean) {
        AlertDialog.Builder(this)
            .setTitle(R.string.sticker_gift_title)
            .setMessage(R.string.sticker_gift_subtitle)
            .setNegativeButton(R.string.buttonCancel, null)
            .setPositiveButton(R.string.buttonOK) { _, _ -> MainActivityTask(afterAd, this, 1).invoke() }
            .show()
    }

    companion object {
        private const val FREE_COINS = 100

        /** Reloads the banners and the tab pages, e.g. after premium or the default SMS app changed. */
        @JvmStatic
        fun refresh(activity: MainActivity) {
            if (activity.isFinishing) return
            activity.binding.viewPager.adapter?.notifyDataSetChanged()
            activity.showSettingsBanner()
        }
    }
}
