package app.contacts

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.fragment.app.Fragment
import app.chat.ui.ChatTaskRunnable
import app.chat.ui.ChatsTabFragment
import app.notify.AnalyticsEvent
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.soltetix.messenger.App
import com.soltetix.messenger.R

/**
 * The conversations tab when it holds two lists, all conversations and favourites, switched by a
 * navigation bar; the tab's badge is the sum of both lists' counts.
 */
class ConversationTabsFragment : BaseTabFragment(R.layout.conversation_tabs_fragment) {
    class Binding(val first: BottomNavigationView, val adSlot: FrameLayout)

    var binding: Binding? = null
    var adContainer: ViewGroup? = null
    var primaryBadgeCount = 0
    var secondaryBadgeCount = 0

    override fun titleRes(): Int = R.string.tab_chats

    override fun iconRes(): Int = R.drawable.ic_stat_message

    override fun analyticsEvent(): AnalyticsEvent = AnalyticsEvent.TabChats

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val holder = Binding(view.findViewById(R.id.conversationTabsNavigation)!!, view.findViewById(R.id.conversationTabsAd)!!)
        binding = holder
        holder.first.setOnItemSelectedListener { item ->
            showTab(item.itemId)
            true
        }
        view.post(ChatTaskRunnable(this, 10))
    }

    override fun onDestroyView() {
        binding = null
        adContainer = null
        super.onDestroyView()
    }

    /** Navigation callback: shows the item's list and keeps the item selected. */
    fun selectItem(itemId: Int): Boolean {
        showTab(itemId)
        return true
    }

    /** Shows the list of the navigation item [itemId], creating it the first time. */
    fun showTab(itemId: Int) {
        val tag = itemId.toString()
        val manager = childFragmentManager
        val transaction = manager.beginTransaction()
        manager.fragments.forEach { if (it.tag != tag) transaction.hide(it) }
        val shown = manager.findFragmentByTag(tag)
        if (shown != null) {
            transaction.show(shown)
        } else {
            val child: Fragment = if (itemId == R.id.conversationTabsFavourites) ChatsTabFragment() else ContactListHolder()
            (child as BaseTabFragment).callback = IntSettingCallback(this, if (itemId == R.id.conversationTabsFavourites) 1 else 0)
            transaction.add(R.id.conversationTabsContainer, child, tag)
        }
        transaction.commit()
    }

    /** Shows the banner slot once a list has handed over its container, unless premium. */
    fun updateAdVisibility() {
        val slot = binding?.adSlot ?: return
        val app = requireContext().applicationContext as App
        if (adContainer == null || app.prefs.isPremium) {
            slot.visibility = View.GONE
        } else {
            slot.visibility = View.VISIBLE
            app.adManager.showBannerAd(slot)
        }
    }

    /** Stores both lists' counts and passes their sum to this tab's own badge. */
    fun updateBadges(primary: Int, secondary: Int) {
        primaryBadgeCount = primary
        secondaryBadgeCount = secondary
        @Suppress("UNCHECKED_CAST")
        (callback as? (Any?) -> Any?)?.invoke(primary + secondary)
    }
}
