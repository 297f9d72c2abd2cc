/*
 * Fills one RecyclerView row with an ad. refresh() throttles requests to one per minute and hands
 * the holder to the ad manager, and showNativeAd(ad) receives either a NativeAd or null. Null
 * switches to the in-house layout with a random promotion chosen from the conditions the user
 * still meets; a NativeAd is bound to the NativeAdView and kept until the next answer destroys it.
 * setLoading() shows a dimmed placeholder between request and answer, each answer schedules the
 * next refresh() a minute later, and premium users get a zero-height row.
 */
package ads

import android.app.Activity
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.content.ContextCompat
import androidx.core.view.isGone
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.google.android.gms.ads.nativead.NativeAd
import com.google.android.gms.ads.nativead.NativeAdView
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.google.android.gms.common.api.Scope
import com.google.api.client.extensions.android.http.AndroidHttp
import com.google.api.client.googleapis.extensions.android.gms.auth.GoogleAccountCredential
import com.google.api.client.json.gson.GsonFactory
import com.google.api.services.drive.Drive
import com.soltetix.messenger.App
import com.bumptech.glide.c_2.e as app
import com.bumptech.glide.c_2.n as log
import com.soltetix.messenger.R
import com.soltetix.messenger.premium.InviteFriendsActivity
import app.helpers.AppUtils
import app.util.StreamUtils.createFallbackIcon

/**
 * @param isDark Whether the media container of the ad layouts is shown.
 */
class AdViewHolder(parent: ViewGroup, isDark: Boolean)
    : RecyclerView.ViewHolder(LayoutInflater.from(parent.context).inflate(2131558573, parent, false)), AdHolderCallback {

    /**
     * Time of the last accepted refresh(). It is set when the request starts, not when the ad
     * arrives, and it starts at 0 so the first non-premium call passes the 60 s check.
     */
    var lastRefreshMillis: Long = 0L
    /**
     * The NativeAd currently bound; showNativeAd destroys it first and stores a new one only in
     * the native branch, so it is null while an in-house ad is shown.
     */
    var nativeAd: NativeAd? = null

    val nativeAdView = itemView.findViewById<NativeAdView>(R.id.nativeAdView)
    /**
     * Each container wraps a ConstraintLayout as its first child, and both get the same isDark
     * flag.
     */
    val nativeViews = AdLayoutViews(nativeAdView.getChildAt(0) as ConstraintLayout, isDark)
    val customAdView = itemView.findViewById<ViewGroup>(R.id.ownAdView)
    val customViews = AdLayoutViews(customAdView.getChildAt(0) as ConstraintLayout, isDark)

    /**
     * Either collapses the row for premium users or, at most once every 60 s and only while the
     * host Activity is not finishing, enters the loading state and requests an ad. Example: after
     * a refresh accepted at t=0 s, a call at t=10 s is ignored (10 000 < 60 000 ms).
     */
    fun refresh() {
        val premium = app(itemView.context).prefs.isPremium
        if (premium) {
            itemView.visibility = View.GONE
            (itemView.layoutParams as ViewGroup.MarginLayoutParams).apply {
                height = 0
                topMargin = 0
                bottomMargin = 0
                itemView.layoutParams = this
            }
        } else if (System.currentTimeMillis() - lastRefreshMillis >= 60 * 1000L && itemView.context.let {
                    !((it as? Activity)?.isFinishing ?: false)
                }) {
            lastRefreshMillis = System.currentTimeMillis()
            setLoading(true)
            val adManager = app(itemView.context).adManager
            // Drop cleared references and earlier registrations of this holder before requesting a new ad
            synchronized(adManager.nativeWaiters) {
                adManager.nativeWaiters.removeAll { it.get() == null || it.get() == this }
            }
            adManager.showNativeAd(this)
        }
    }

    /**
     * Does nothing if the host Activity is finishing. Otherwise it destroys the previous native
     * ad, shows the container for this answer and posts a refresh 60 s later.
     */
    override fun showNativeAd(ad: NativeAd?) {
        if (itemView.context.let {
                (it as? Activity)?.isFinishing ?: false
            }) return

        // setLoading(false) shows nativeAdView and hides customAdView; each branch below then sets
        // the visibility it needs.
        setLoading(false)
        nativeAd?.destroy()
        nativeAd = null
        log("AdViewHolder.onNativeAdLoaded", "Serving ${if (ad == null) "own" else "native"} ad to ${itemView.context.javaClass}")

        if (ad == null) {
            // No native ad available, show one of the app's own ads instead
            nativeAdView.isVisible = false
            customAdView.isVisible = true

            val adManager = app(itemView.context).adManager
            val managerContext = adManager.app
            val app = app(managerContext)
            // Each check below adds one candidate when the user has not yet used or enabled the
            // promoted feature; the list is rebuilt on every null answer.
            val customAds = ArrayList<CustomAd>()
            if (app.prefs.coins <= 0) {
                customAds.add(CustomAd(2131951923, 2131951912, 2131230843, 2131230853, adManager.createOpenIntent("freeMessages")))
            }
            if (!app.prefs.isPremium) {
                customAds.add(CustomAd(2131951924, 2131951913, 2131230844, 2131230854, adManager.createOpenIntent("premium")))
            }
            if (app.prefs.password == null) {
                customAds.add(CustomAd(2131951926, 2131951915, 2131230845, 2131230855, adManager.createOpenIntent("settingsLock")))
            }
            val secretChatPreferences = app.secretChat.preferences
            // Missing secret chat preferences count as never used, so the candidate is added; only
            // a stored true leaves it out.
            if (secretChatPreferences?.getBoolean("usedAtLeastOnce", false)?.not() ?: true) {
                customAds.add(CustomAd(2131951927, 2131951916, 2131230846, 2131230856, adManager.createOpenIntent("secretChat")))
            }
            if (AppUtils.isWalkingModeSupported() && !app.prefs.isWalkingMode) {
                customAds.add(CustomAd(2131951928, 2131951917, 2131230847, 2131230857, adManager.createOpenIntent("walkingMode")))
            }
            if (!app.prefs.prefs.contains("nightMode")) {
                customAds.add(CustomAd(2131951929, 2131951918, 2131230848, 2131230858, adManager.createOpenIntent("settingsDarkMode")))
            }
            if (!app.prefs.prefs.getBoolean("ratedApp", false)) {
                customAds.add(CustomAd(2131951930, 2131951919, 2131230849, 2131230859, action = CustomAdAction(app, 0)))
            }
            listOf(0, 1, 3)

            // Offer the backup only when no Drive service can be built for the signed in account
            val applicationContext = managerContext.applicationContext
            var account: GoogleSignInAccount? = GoogleSignIn.getLastSignedInAccount(applicationContext)
            // An account without the drive.appdata scope is treated as no account, so drive stays
            // null and the backup candidate is added.
            if (account != null && !account.grantedScopes
                            .contains(Scope("https://www.googleapis.com/auth/drive.appdata"))) {
                account = null
            }
            val drive: Drive? = if (account != null) {
                val credential = GoogleAccountCredential.usingOAuth2(applicationContext,
                        listOf("https://www.googleapis.com/auth/drive.appdata"))
                credential.setSelectedAccount(account.account)
                Drive.Builder(AndroidHttp.newCompatibleTransport(), GsonFactory(), credential)
                        .setApplicationName("ExampleApp").build()
            } else {
                null
            }
            if (drive == null) {
                customAds.add(CustomAd(2131951931, 2131951920, 2131230850, 2131230860, adManager.createOpenIntent("settingsBackup")))
            }
            if (AppUtils.isFeatureSupported() && !app.prefs.isFeatureEnabled) {
                customAds.add(CustomAd(2131951932, 2131951921, 2131230851, 2131230861, action = CustomAdAction(app, 1)))
            }
            if (AppUtils.appContext.resources.getBoolean(2131034130) && app.prefs.invitedContactIds.isEmpty()) {
                customAds.add(CustomAd(2131951933, 2131951922, 2131230852, 2131230862,
                        Intent(managerContext, InviteFriendsActivity::class.java)
                                .putExtra("com.soltetix.messenger.premium.EXTRA_MODE_REWARD", false)))
            }
            // Picks one candidate with equal chance; random() throws NoSuchElementException on an
            // empty list, so at least one condition above has to add an entry.
            val customAd = customAds.random()

            val onCustomAdClick: () -> Unit = { refresh() }
            val layout = customViews.layout
            customViews.adChoicesView.visibility = View.INVISIBLE
            val iconView = customViews.iconView
            Glide.with(iconView.context.applicationContext).load(customAd.icon).into(iconView)
            customViews.headlineView.text = layout.context.getString(customAd.title)
            customViews.bodyView.text = layout.context.getString(customAd.text)
            customViews.callToActionView.text = layout.context.getString(2131951674)
            customViews.mediaView.isVisible = false
            val mediaPlaceholder = customViews.mediaPlaceholder
            mediaPlaceholder.isVisible = true
            (layout.parent as View).setOnClickListener {
                val intent = customAd.intent
                if (intent != null) layout.context.startActivity(intent) else customAd.action?.invoke()
                onCustomAdClick()
            }
            if ((mediaPlaceholder.parent as View).visibility == View.VISIBLE) {
                mediaPlaceholder.setImageResource(customAd.image)
            }
        } else {
            nativeAdView.isVisible = true
            customAdView.isVisible = false
            nativeAd = ad

            val layout = nativeViews.layout
            // A context that is not an Activity passes this check; a finishing or destroyed
            // Activity skips binding, though the ad is still kept in nativeAd.
            val activity = layout.context as? Activity
            if ((activity == null || !activity.isFinishing) && (activity == null || !activity.isDestroyed)) {
                // Binding needs the NativeAdView that wraps the layout; any other parent throws.
                val parent = layout.parent as? NativeAdView
                        ?: throw RuntimeException("Parent of inner ad view must be NativeAdView when using native ad")

                nativeViews.adChoicesView.isVisible = true

                val iconView = nativeViews.iconView
                // Without an icon, the Glide request is cleared first so a pending load cannot
                // later overwrite the fallback drawable built from the headline.
                ad.icon?.let {
                    Glide.with(iconView).load(it.drawable)
                            .apply(RequestOptions.centerCropTransform())
                            .into(iconView)
                } ?: run {
                    Glide.with(iconView).clear(iconView)
                    iconView.setImageDrawable(createFallbackIcon(layout.context,
                            (ad.headline ?: ""), (ad.headline ?: ""), null))
                }

                nativeViews.headlineView.text = ad.headline

                nativeViews.bodyView.text = ad.body

                nativeViews.callToActionView.text = ad.callToAction

                nativeViews.mediaView.isVisible = true
                nativeViews.mediaPlaceholder.isGone = true

                // Asset views are registered before setNativeAd so the ads SDK can attach the ad's
                // click and impression handling to them.
                parent.iconView = nativeViews.iconView
                parent.headlineView = nativeViews.headlineView
                parent.bodyView = nativeViews.bodyView
                parent.mediaView = nativeViews.mediaView
                parent.callToActionView = nativeViews.callToActionView
                parent.setNativeAd(ad)
            }
        }

        // Refresh automatically after some time
        itemView.postDelayed({
            // Each answer posts one call; refresh() itself drops calls that land within 60 s of
            // the last accepted request. Example: request at 0 s, answer at 2 s, so this runs at
            // 62 s and passes.
            refresh()
        }, 60 * 1000L)
    }

    /**
     * Loading shows the placeholder in the in-house container, removes the card's click listener
     * so a stale in-house ad cannot be opened, and blanks the texts. Leaving the loading state
     * restores no text; showNativeAd sets it afterwards.
     */
    fun setLoading(loading: Boolean) {
        nativeAdView.visibility = if (!loading) View.VISIBLE else View.GONE
        customAdView.visibility = if (loading) View.VISIBLE else View.GONE
        customViews.progressBar.isVisible = loading

        val constraintLayout = customViews.layout

        if (loading) {
            (constraintLayout.parent as View).setOnClickListener(null)
            customViews.iconView.apply {
                Glide.with(context.applicationContext).clear(this)
                setImageDrawable(createFallbackIcon(
                        constraintLayout.context, "", "",
                        ContextCompat.getColor(context, 2131100559)))
            }
            customViews.headlineView.text = ""
            customViews.bodyView.text = ""
            customViews.callToActionView.text = ""
        }

        // Dim headlineView, bodyView and callToActionView while loading
        val constraintSet = ConstraintSet().apply {
            // clone copies the current constraints, so applyTo changes only the three alpha
            // values.
            clone(constraintLayout)
            setAlpha(R.id.headlineView, if (loading) 0.3f else 1f)
            setAlpha(R.id.bodyView, if (loading) 0.5f else 1f)
            setAlpha(R.id.callToActionView, if (loading) 0.2f else 1f)
        }
        constraintSet.applyTo(constraintLayout)
        // Scrim opacity is 255 * alpha, truncated: 0.5 gives 127, 0.35 gives 89 and 0.2 gives 51.
        customViews.headlineView.background = if (loading) customViews.createScrimDrawable(0.5f) else null
        customViews.bodyView.background = if (loading) customViews.createScrimDrawable(0.35f) else null
        customViews.callToActionView.background = if (loading) customViews.createScrimDrawable(0.2f) else null

        // The in-house layout always hides the SDK media view; while loading, the placeholder is
        // drawn at double scale with a tint, and both are reset otherwise.
        customViews.mediaView.isGone = true
        customViews.mediaPlaceholder.apply {
            isVisible = true
            scaleX = if (loading) 2.0f else 1f
            scaleY = if (loading) 2.0f else 1f
            setImageDrawable(if (loading) ContextCompat.getDrawable(constraintLayout.context, 2131231239)
            else null)
            if (loading) setColorFilter(ContextCompat.getColor(constraintLayout.context, 2131100560))
            else clearColorFilter()
        }
    }

    /**
     * Hides two child views and removes the row's vertical margins; unlike the premium path in
     * refresh(), it leaves the height unchanged.
     */
    override fun collapse() {
        itemView.findViewById<View>(2131362905).isGone = true
        itemView.findViewById<View>(2131362904).isGone = true
        itemView.layoutParams = (itemView.layoutParams as? ViewGroup.MarginLayoutParams)?.apply {
            topMargin = 0
            bottomMargin = 0
        }
    }

}
