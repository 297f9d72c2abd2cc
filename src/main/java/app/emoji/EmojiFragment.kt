/*
 * Shows the emoji picker: a tab strip over a ViewPager of emoji pages, a backspace button and a
 * panel offering the emoji font download. onCreateView builds the ProgressHolder binding,
 * onViewCreated wires the pager, tabs and click listeners to it, and onDestroyView clears it. Each
 * method that reads the binding returns early while it is null. A local broadcast receiver is
 * registered between onStart and onStop. updateDownloadStatus recomputes the panel from the
 * download service state on start and on each page change.
 */
package app.emoji

import android.content.IntentFilter
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.os.Bundle
import android.text.SpannableString
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageButton
import android.widget.ProgressBar
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import app.binding.ProgressHolder
import androidx.localbroadcastmanager.content.LocalBroadcastManager as LocalBroadcast
import app.util.IoUtils
import compat.ContextColors
import app.mms.MmsUtils
import app.download.EmojiFontUtils
import compat.ColorResolver
import app.action.EventReceiver
import com.bumptech.glide.c_2
import com.google.android.material.tabs.TabLayout
import com.soltetix.messenger.R
import com.soltetix.messenger.ResourceDownloadService
import com.soltetix.messenger.emoji.EmojiTextView

class EmojiFragment : Fragment() {
    /**
     * Null before onCreateView and after onDestroyView. Each use here casts its view fields to
     * their widget types.
     */
    var binding: ProgressHolder? = null
    /**
     * Set in each onViewCreated to the adapter handed to the pager.
     */
    var pagerAdapter: TabPagerAdapter? = null
    /**
     * Registered for the emoji and download-progress actions in onStart and unregistered in
     * onStop.
     */
    val receiver = EventReceiver(this, 12)
    /**
     * Starts at 0, so a fragment that never got a color reapplies 0 in onViewCreated.
     */
    var selectedColor: Int = 0
    /**
     * Null until the first backspace click builds one from the focused view; later clicks reuse
     * it.
     */
    var inputConnection: EditTextInputConnection? = null

    /**
     * Colors the selected-tab indicator and tints the first tab's icon. onViewCreated sets that
     * icon before calling this, so the tint reaches it.
     */
    fun setIndicatorColor(color: Int) {
        // Before the view exists or after it is destroyed the color is only stored, and
        // onViewCreated applies it.
        selectedColor = color
        val vb = binding ?: return
        val tabs = vb.tabLayout as TabLayout
        tabs.setSelectedTabIndicatorColor(color)
        // If tab 0 has no icon yet, the safe calls skip the tint.
        val icon = tabs.getTabAt(0)?.icon
        icon?.setColorFilter(PorterDuffColorFilter(color, PorterDuff.Mode.SRC_ATOP))
    }

    /**
     * Decides the panel from three inputs: whether the font file is on disk, whether
     * ResourceDownloadService has it queued or current, and whether the heart tab is showing. For
     * example, a file that is present and not queued hides the panel. A file that is present but
     * queued shows the panel with the progress bar.
     */
    fun updateDownloadStatus() {
        val binding = this.binding ?: return
        val emojiTTF = "emojione_android.ttf"
        val downloaded = EmojiFontUtils.isDownloaded(requireContext(), emojiTTF)
        val isLoading = ResourceDownloadService.pendingResources.contains(emojiTTF) || ResourceDownloadService.currentResource == emojiTTF

        // Page 1 is the heart tab only when that tab exists; without it, page 1 is an emoji
        // category and never counts here.
        val onHeartPage = if (MmsUtils.appContext.resources.getBoolean(R.bool.is_heart_color_emoji_tab_visible)) {
            val vp = binding.viewPager as ViewPager
            vp.currentItem == 1
        } else {
            false
        }

        // The panel stays hidden on the heart tab and once the font is downloaded
        val panel = binding.downloadPanel as ConstraintLayout
        if (onHeartPage || (downloaded && !isLoading)) {
            panel.visibility = View.GONE
        } else {
            panel.visibility = View.VISIBLE
            // While loading, the panel shows the update string, shows the bar and hides the
            // button. Otherwise it shows the download string and the button and hides the bar.
            val textId = if (isLoading) R.string.emoji_panel_update else R.string.emoji_panel_download
            val text = getString(textId)
            (binding.statusText as TextView).text = text
            val vis = if (isLoading) View.VISIBLE else View.GONE
            (binding.progressBar as ProgressBar).visibility = vis
            val vis2 = if (isLoading) View.GONE else View.VISIBLE
            (binding.downloadButton as Button).visibility = vis2
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Binds the emoji panel layout by its resource ids
        val view = layoutInflater.inflate(2131558570, container, false)
        // Each lookup stores its id in missingId before searching, so the exception names the
        // first absent child. All eight children must exist for the binding to be made.
        var missingId = 2131361978
        val downloadButton = IoUtils.findChildViewById(2131361978, view) as Button?
        if (downloadButton != null) {
            missingId = 2131362318
            val backspaceButton = IoUtils.findChildViewById(2131362318, view) as ImageButton?
            if (backspaceButton != null) {
                missingId = 2131362397
                val downloadPanel = IoUtils.findChildViewById(2131362397, view) as ConstraintLayout?
                if (downloadPanel != null) {
                    missingId = 2131362589
                    val progressBar = IoUtils.findChildViewById(2131362589, view) as ProgressBar?
                    if (progressBar != null) {
                        missingId = 2131362725
                        val tabLayout = IoUtils.findChildViewById(2131362725, view) as TabLayout?
                        if (tabLayout != null) {
                            missingId = 2131362774
                            val statusText = IoUtils.findChildViewById(2131362774, view) as TextView?
                            if (statusText != null) {
                                missingId = 2131362889
                                val viewPager = IoUtils.findChildViewById(2131362889, view) as ViewPager?
                                if (viewPager != null) {
                                    missingId = 2131362902
                                    val divider = IoUtils.findChildViewById(2131362902, view)
                                    if (divider != null) {
                                        // The inflated root itself must be a ConstraintLayout, or
                                        // this cast throws.
                                        val root = view as ConstraintLayout
                                        binding = ProgressHolder(root, downloadButton, backspaceButton, downloadPanel,
                                            progressBar, tabLayout, statusText, viewPager, divider)
                                        return root
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached only when a lookup returned null; getResourceName turns the recorded id into a
        // name for the message.
        val resourceName = view.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: " + resourceName)
    }

    /**
     * With the binding cleared, setIndicatorColor and updateDownloadStatus do nothing until the
     * next onCreateView.
     */
    override fun onDestroyView() {
        binding = null
        super.onDestroyView()
    }

    /**
     * Registers before refreshing, so broadcasts sent from here on reach the receiver, and the
     * refresh picks up changes made while stopped.
     */
    override fun onStart() {
        val filter = IntentFilter("com.soltetix.messenger.emoji.ACTION_EMOJI")
        filter.addAction("com.soltetix.messenger.ResourceDownloadService.ACTION_DOWNLOAD_PROGRESS")
        LocalBroadcast.getInstance(requireContext()).registerReceiver(receiver, filter)
        updateDownloadStatus()
        super.onStart()
    }

    /**
     * Paired with onStart, so the receiver is registered only while the fragment is started.
     */
    override fun onStop() {
        LocalBroadcast.getInstance(requireContext()).unregisterReceiver(receiver)
        super.onStop()
    }

    /**
     * onCreateView either sets the binding or throws, so the early return only guards against it
     * being absent.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val binding = this.binding ?: return
        val fragmentManager = getChildFragmentManager()
        // The child fragment manager nests the emoji pages in this fragment, so they follow its
        // lifecycle.
        val pagerAdapter = TabPagerAdapter(fragmentManager)
        this.pagerAdapter = pagerAdapter

        val vpFixed = binding.viewPager as ViewPager
        vpFixed.setAdapter(pagerAdapter)
        // Type 0 makes each page selection call updateDownloadStatus, which hides the panel on the
        // heart tab.
        vpFixed.addOnPageChangeListener(PageChangeListener(this, 0))

        val tabLayout = binding.tabLayout as TabLayout
        // Must follow setAdapter, because the tabs are created from the adapter's pages: 10 with
        // the heart tab, 9 without. Every getTabAt below depends on them.
        tabLayout.setupWithViewPager(vpFixed)

        val tabTextRes = R.color.emoji_panel_tab_text
        val defaultTabsColor = ColorResolver.getColor(getResources(), tabTextRes)
        val tabSelectedTextRes = R.color.emoji_panel_tab_text
        val selectedTabsTextColor = ColorResolver.getColor(getResources(), tabSelectedTextRes)
        tabLayout.setTabTextColors(defaultTabsColor, selectedTabsTextColor)

        val recentTab = tabLayout.getTabAt(0)
        val recentDrawable = R.drawable.ic_access_time_black_24dp
        // The icon is set before setIndicatorColor runs below, so the tint finds it.
        recentTab?.setIcon(recentDrawable)

        // With the heart tab, tab 1 gets a custom EmojiTextView instead of a text label.
        if (MmsUtils.appContext.resources.getBoolean(R.bool.is_heart_color_emoji_tab_visible)) {
            val ctx = view.getContext()
            val heartView = EmojiTextView(ctx)
            heartView.textSize = 18f
            heartView.text = "\uD83D\uDE0D"
            val ctx2 = view.getContext()
            val heartColor = ContextColors.getColor(ctx2, R.color.emoji_panel_heart_color)
            heartView.setTextColor(heartColor)
            tabLayout.getTabAt(1)?.setCustomView(heartView)
        }

        val context = view.getContext()
        val app = c_2.e(context)

        // Without the heart tab every following tab moves one position left
        var offset: Int
        if (MmsUtils.appContext.resources.getBoolean(R.bool.is_heart_color_emoji_tab_visible)) {
            offset = 0
        } else {
            offset = -1
        }

        // With the heart tab, the category labels go on tabs 2 to 9. Without it, offset -1 moves
        // them to tabs 1 to 8, the last index of a 9-tab strip.
        val tab3 = tabLayout.getTabAt(offset + 2)
        if (tab3 != null) {
            val smile = "\uD83D\uDE00"
            val smileSpannable = SpannableString(smile)
            // Each category label goes through replaceEmojis before it is set; a missing tab
            // simply gets no label.
            app.emojiHelper.replaceEmojis(smileSpannable)
            tab3.text = smileSpannable
        }

        val tab4 = tabLayout.getTabAt(offset + 3)
        if (tab4 != null) {
            val bear = "\uD83D\uDC3B"
            val bearSpannable = SpannableString(bear)
            app.emojiHelper.replaceEmojis(bearSpannable)
            tab4.text = bearSpannable
        }

        val tab5 = tabLayout.getTabAt(offset + 4)
        if (tab5 != null) {
            val food = "\uD83C\uDF54"
            val foodSpannable = SpannableString(food)
            app.emojiHelper.replaceEmojis(foodSpannable)
            tab5.text = foodSpannable
        }

        val tab6 = tabLayout.getTabAt(offset + 5)
        if (tab6 != null) {
            val soccer = "\u26BD"
            val soccerSpannable = SpannableString(soccer)
            app.emojiHelper.replaceEmojis(soccerSpannable)
            tab6.text = soccerSpannable
        }

        val tab7 = tabLayout.getTabAt(offset + 6)
        if (tab7 != null) {
            val car = "\uD83D\uDE96"
            val carSpannable = SpannableString(car)
            app.emojiHelper.replaceEmojis(carSpannable)
            tab7.text = carSpannable
        }

        val tab8 = tabLayout.getTabAt(offset + 7)
        if (tab8 != null) {
            val ideas = "\uD83D\uDCA1"
            val ideasSpannable = SpannableString(ideas)
            app.emojiHelper.replaceEmojis(ideasSpannable)
            tab8.text = ideasSpannable
        }

        val tab9 = tabLayout.getTabAt(offset + 8)
        if (tab9 != null) {
            val heart = "\u2764"
            val heartSpannable = SpannableString(heart)
            app.emojiHelper.replaceEmojis(heartSpannable)
            tab9.text = heartSpannable
        }

        val tab10 = tabLayout.getTabAt(offset + 9)
        if (tab10 != null) {
            val flags = "\uD83C\uDFC1"
            val flagsSpannable = SpannableString(flags)
            app.emojiHelper.replaceEmojis(flagsSpannable)
            tab10.text = flagsSpannable
        }

        // Reapplies any color set before the view existed; runs after tab 0 has its icon.
        setIndicatorColor(selectedColor)

        // Skip the empty recent tab, or jump to page 1 when asked to
        val recentCount = app.emojiHelper.recentEmojis.size
        if (recentCount == 0) {
            // false jumps straight to the page without a scroll animation.
            vpFixed.setCurrentItem(1, false)
        } else {
            // With no arguments, or no showAnimated flag, getBoolean yields false and the pager
            // stays on page 0.
            val args = getArguments()
            if (args != null) {
                val showAnimated = args.getBoolean("showAnimated")
                if (showAnimated) {
                    vpFixed.setCurrentItem(1, false)
                }
            }
        }

        // Listener id 0 handles backspace; id 1 starts the font download.
        val clickListener = EmojiPanelClickListener(this, 0)
        (binding.backspaceButton as ImageButton).setOnClickListener(clickListener)
        val downloadClickListener = EmojiPanelClickListener(this, 1)
        (binding.downloadButton as Button).setOnClickListener(downloadClickListener)

        val ctx2 = view.getContext()
        val tintColor = ContextColors.getColor(ctx2, R.color.calculator_btn_text)
        val progress = binding.progressBar as ProgressBar
        val indeterminateDrawable = progress.indeterminateDrawable
        // Both drawables get the same tint, so the spinner and the determinate bar match.
        indeterminateDrawable.setColorFilter(PorterDuffColorFilter(tintColor, PorterDuff.Mode.SRC_ATOP))
        val progressDrawable = progress.progressDrawable
        progressDrawable.setColorFilter(PorterDuffColorFilter(tintColor, PorterDuff.Mode.SRC_ATOP))
    }
}
