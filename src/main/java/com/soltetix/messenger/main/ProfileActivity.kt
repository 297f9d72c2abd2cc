package com.soltetix.messenger.main

import android.content.Intent
import android.graphics.BitmapFactory
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import app.achievements.AchievementAdapter
import app.chat.ui.ActionClickListener
import app.chat.ui.AvatarScrollListener
import app.contacts.ProfileActionFunction
import app.contacts.ProfileClickListener
import app.contacts.ProfileLongClickListener
import app.emoji.PageChangeListener
import app.notify.BaseActivity
import app.notify.PermissionAction
import com.google.android.play.core.review.ReviewInfo
import com.google.android.play.core.review.ReviewManagerFactory
import com.soltetix.messenger.R
import java.io.File

/**
 * The profile and settings screen: name and picture, a carousel of feature cards with a matching
 * icon strip, and one row per setting.
 */
class ProfileActivity : BaseActivity() {
    class Binding(activity: ProfileActivity) {
        val toolbar: Toolbar = activity.findViewById<Toolbar>(R.id.toolbar)!!
        val profileName: TextView = activity.findViewById<TextView>(R.id.profileName)!!
        val avatars: RecyclerView = activity.findViewById<RecyclerView>(R.id.avatars)!!
        val viewPager: ViewPager = activity.findViewById<ViewPager>(R.id.viewPager)!!
        val dots: RecyclerView = activity.findViewById<RecyclerView>(R.id.dots)!!
        val deliveryReportSwitch: SwitchCompat = activity.findViewById<SwitchCompat>(R.id.deliveryReportSwitch)!!
        val quickReplySwitch: SwitchCompat = activity.findViewById<SwitchCompat>(R.id.quickReplySwitch)!!
        val chatHeadSwitch: SwitchCompat = activity.findViewById<SwitchCompat>(R.id.chatHeadSwitch)!!
        val persistentSwitch: SwitchCompat = activity.findViewById<SwitchCompat>(R.id.persistentSwitch)!!
        val telegramSwitch: SwitchCompat = activity.findViewById<SwitchCompat>(R.id.telegramSwitch)!!
        val soundRow: View = activity.findViewById<View>(R.id.soundRow)!!
        val notificationsRow: View = activity.findViewById<View>(R.id.notificationsRow)!!
        val lockRow: View = activity.findViewById<View>(R.id.lockRow)!!
        val nightModeRow: View = activity.findViewById<View>(R.id.nightModeRow)!!
    }

    lateinit var binding: Binding

    /** Feature cards: their title and the row action they open. */
    private val cards = listOf(R.string.premium to 9, R.string.profile_coins to 17, R.string.profile_stickers to 7, R.string.zalvinia to 13)
    val avatarCount: Int get() = cards.size
    private val handler = Handler(Looper.getMainLooper())
    private val autoScroll = Runnable { snapToAvatar((binding.viewPager.currentItem + 1) % avatarCount) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (isFinishing) return
        setContentView(R.layout.profile_activity)
        binding = Binding(this)
        val rows = listOf(R.id.premiumRow to 9, R.id.coinsRow to 17, R.id.stickersRow to 7, R.id.deliveryReportSwitch to 0,
            R.id.quickReplySwitch to 29, R.id.chatHeadSwitch to 16, R.id.persistentSwitch to 27, R.id.telegramSwitch to 11,
            R.id.soundRow to 18, R.id.notificationsRow to 26, R.id.lockRow to 10, R.id.nightModeRow to 28, R.id.themeRow to 28,
            R.id.fontSizeRow to 23, R.id.wallpaperRow to 12, R.id.avatarRow to 24, R.id.simRow to 25, R.id.zalviNiaRow to 13,
            R.id.backupRow to 14, R.id.translationRow to 15, R.id.defaultSmsRow to 2, R.id.shareRow to 3, R.id.rateRow to 4,
            R.id.feedbackRow to 1, R.id.helpRow to 5, R.id.subscriptionsRow to 6, R.id.profileName to 8, R.id.profileAvatar to 22)
        rows.forEach { (id, action) -> findViewById<View>(id)!!.setOnClickListener(ProfileClickListener(this, action)) }
        findViewById<View>(R.id.feedbackRow)!!.setOnLongClickListener(ProfileLongClickListener(this, 0))
        findViewById<View>(R.id.helpRow)!!.setOnLongClickListener(ProfileLongClickListener(this, 1))
        findViewById<View>(R.id.achievementsRow)!!.setOnClickListener { PermissionAction(this, 3)() }

        binding.viewPager.adapter = CardAdapter()
        val pageListener = PageChangeListener(this, 3)
        binding.viewPager.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) = pageListener.onPageSelected(position)
        })
        binding.dots.layoutManager = LinearLayoutManager(this, RecyclerView.HORIZONTAL, false)
        binding.dots.adapter = AchievementAdapter(ArrayList(cards), this, 1)
        val strip = LinearLayoutManager(this, RecyclerView.HORIZONTAL, false)
        binding.avatars.layoutManager = strip
        binding.avatars.adapter = IconAdapter()
        binding.avatars.addOnScrollListener(AvatarScrollListener(this, strip, iconSize(), 1))

        when (intent.getStringExtra("com.soltetix.messenger.EXTRA_OPEN")) {
            "freeMessages" -> ProfileClickListener(this, 17).onClick(null)
        }
    }

    /** Request 3 is the image picked for the profile picture; a cancelled pick changes nothing. */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 3 && resultCode == RESULT_OK) data?.data?.let { ProfileActionFunction(this, 2)(it) }
    }

    override fun onResume() {
        super.onResume()
        if (isFinishing) return
        refreshViews()
        scheduleAutoScroll()
    }

    override fun onPause() {
        handler.removeCallbacks(autoScroll)
        super.onPause()
    }

    private fun iconSize(): Float = 72 * resources.displayMetrics.density

    /** Sets every switch and label from the stored settings. */
    fun refreshViews() {
        val prefs = app.prefs
        binding.profileName.text = prefs.profileName ?: getString(R.string.profile_name_default)
        val picture = File(filesDir, "profile.png")
        val avatar = findViewById<android.widget.ImageView>(R.id.profileAvatar)!!
        if (picture.exists()) avatar.setImageBitmap(BitmapFactory.decodeFile(picture.path)) else avatar.setImageResource(R.drawable.ic_avatar_default)
        binding.deliveryReportSwitch.isChecked = prefs.prefs.getBoolean("deliveryReport", true)
        binding.quickReplySwitch.isChecked = prefs.prefs.getBoolean("quickReply", true)
        binding.chatHeadSwitch.isChecked = prefs.isChatHead
        binding.persistentSwitch.isChecked = prefs.isPersistentNotification
        binding.telegramSwitch.isChecked = prefs.isTelegramOn
        setupShortcuts()
    }

    /** Shows the hint rows only for features not opened yet. */
    fun setupShortcuts() {
        binding.nightModeRow.visibility = if (app.prefs.isFeatureSeen("nightMode")) View.GONE else View.VISIBLE
    }

    /** Moves the carousel on after a pause; called again on every page change. */
    fun scheduleAutoScroll() {
        binding.dots.adapter?.notifyDataSetChanged()
        handler.removeCallbacks(autoScroll)
        handler.postDelayed(autoScroll, AUTO_SCROLL_MS)
    }

    /** Scales an icon of the strip by its distance from the strip's centre, full size when centred. */
    fun updateAvatarScale(itemView: View, size: Float) {
        val centre = binding.avatars.width / 2f
        val distance = Math.abs(centre - (itemView.left + itemView.width / 2f))
        val scale = if (distance >= size) 2f / 3 else ((size - distance) / size + 2) / 3
        itemView.scaleX = scale
        itemView.scaleY = scale
    }

    /**
     * Shows card snapInterval in the pager and centres its icon in the strip; -1 snaps to the icon
     * nearest the centre.
     */
    fun snapToAvatar(snapInterval: Int) {
        val manager = binding.avatars.layoutManager as LinearLayoutManager
        var position = snapInterval
        if (position < 0) {
            val centre = binding.avatars.width / 2f
            var best = Float.MAX_VALUE
            for (i in manager.findFirstVisibleItemPosition()..manager.findLastVisibleItemPosition()) {
                val view = manager.findViewByPosition(i) ?: continue
                val distance = Math.abs(centre - (view.left + view.width / 2f))
                if (distance < best) {
                    best = distance
                    position = i
                }
            }
            if (position < 0) return
        }
        manager.scrollToPositionWithOffset(position, ((binding.avatars.width - iconSize()) / 2).toInt())
        if (binding.viewPager.currentItem != position) binding.viewPager.currentItem = position
    }

    private inner class CardAdapter : androidx.viewpager.widget.PagerAdapter() {
        override fun getCount(): Int = cards.size

        override fun isViewFromObject(view: View, item: Any): Boolean = view === item

        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            val view = TextView(container.context)
            view.gravity = Gravity.CENTER
            view.setText(cards[position].first)
            view.setOnClickListener(ProfileClickListener(this@ProfileActivity, cards[position].second))
            container.addView(view)
            return view
        }

        override fun destroyItem(container: ViewGroup, position: Int, item: Any) {
            container.removeView(item as View)
        }
    }

    private inner class IconAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        override fun getItemCount(): Int = cards.size

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val view = TextView(parent.context)
            view.gravity = Gravity.CENTER
            view.layoutParams = RecyclerView.LayoutParams(iconSize().toInt(), iconSize().toInt())
            return object : RecyclerView.ViewHolder(view) {}
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            (holder.itemView as TextView).setText(cards[position].first)
            holder.itemView.setOnClickListener(ActionClickListener(position, 4, this@ProfileActivity))
        }
    }

    companion object {
        private const val AUTO_SCROLL_MS = 5000L

        /** Asks the store for its in-app review card. */
        @JvmStatic
        fun requestAppRating(activity: BaseActivity) {
            val manager = ReviewManagerFactory.create(activity)
            manager.requestReviewFlow().addOnSuccessListener { info ->
                if (!activity.isFinishing) manager.launchReviewFlow(activity, info as ReviewInfo)
            }
        }
    }
}
