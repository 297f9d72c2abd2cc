/*
 * Hosts the sticker picker: a tab strip linked to a view pager with one tab per sticker set from
 * the sticker manager, plus an image button. onCreateView builds an AdBinding from the inflated
 * layout and onDestroyView clears it, so every method reaches views only through binding and skips
 * or waits while it is null. onViewCreated links the tabs to the pager, applies tabIndicatorColor
 * and calls loadStickerSets. onActivityResult reloads the sets and then moves to the set id
 * returned in the result intent.
 */
package evberen

import com.soltetix.messenger.R
import android.content.Context
import android.content.Intent
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.viewbinding.ViewBindings
import androidx.viewpager.widget.ViewPager
import app.action.ClickDispatcher
import app.emoji.TabPagerAdapter
import app.messaging.AdBinding
import com.bumptech.glide.c_2
import com.google.android.material.tabs.TabLayout
import com.soltetix.messenger.sticker.StickerSet
import stickers.StickerManager
import java.io.FileNotFoundException

class StickerPickerFragment : Fragment() {
    /**
     * Set in onCreateView and cleared in onDestroyView; null means there is no view, so callers
     * must check it before touching views.
     */
    @JvmField var binding: AdBinding? = null // Nullable
    /**
     * The code treats a set's index in this list as its pager and tab position, both in
     * selectStickerSet and in the icon loop of loadStickerSets.
     */
    @JvmField val stickerSets = ArrayList<StickerSet>()
    /**
     * Read only in onViewCreated, so it must be set before the view is created to have any effect.
     */
    @JvmField var tabIndicatorColor: Int = 0

    /**
     * Finds the list position of the set whose id matches and makes it the pager's current item.
     */
    fun selectStickerSet(setId: Long) {
        binding?.let { binding ->
            val tabPosition = stickerSets.indexOfFirst { setId == it.id }
            (binding.pager as ViewPager).currentItem = tabPosition
        } ?: run {
            // While there is no binding, the method re-posts itself after 100 ms on the calling
            // thread's looper, and keeps doing so until a binding exists.
            Handler().postDelayed({ selectStickerSet(setId) }, 100)
            return
        }
    }

    /**
     * Rebuilds stickerSets from the sticker manager, replaces the pager adapter and gives each tab
     * the icon decoded from its set's iconUri. The adapter is replaced before the icon loop so the
     * tabs linked in onViewCreated are rebuilt for the new list before getTabAt is called.
     */
    fun loadStickerSets(context: Context) {
        // Reload the sticker sets
        stickerSets.clear()

        // Load sticker sets from StickerManager
        val app = c_2.e(context)
        val stickerManager: StickerManager = app.stickerManager
        stickerSets.addAll(stickerManager.collectStickerSets(true, true, false))

        // Reset the pager adapter, then give each tab its set's icon
        (binding?.pager as ViewPager?)?.adapter = TabPagerAdapter(this, childFragmentManager)
        stickerSets.forEachIndexed { i, stickerSet ->
            val iconUri = stickerSet.iconUri
            // A missing icon file gives null and that tab keeps no icon; other exceptions are not
            // caught here.
            val iconStream = try {
                context.contentResolver.openInputStream(iconUri)
            } catch (e: FileNotFoundException) {
                null
            }
            // use closes the stream after decoding, whether or not decoding throws.
            iconStream?.use { stream ->
                (binding?.tabs as TabLayout?)?.run {
                    val res = context.resources
                    // getTabAt returns null when i is beyond the tab count, and the icon is then
                    // skipped.
                    getTabAt(i)?.icon = Drawable.createFromResourceStream(res, null, stream, null)
                }
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Has the user just picked a sticker set in StickerSetActivity?
        if (requestCode == 14859) {
            val context = requireContext()
            // The reload runs before the tab switch so a newly added set is already in stickerSets
            // when selectStickerSet looks it up.
            loadStickerSets(context)

            // Switch to that tab
            val intent = data
            // A null intent or a missing extra yields 0, which counts as no set, so only the
            // reload happens.
            val stickerSetId = intent?.getLongExtra("StickerSetActivity.EXTRA_STICKER_SET_ID", 0) ?: 0
            if (stickerSetId != 0L) {
                selectStickerSet(stickerSetId)
            }
        }
        super.onActivityResult(requestCode, resultCode, data)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = layoutInflater.inflate(R.layout.sticker_store_fragment, container, false)
        // id always holds the view being looked up, so when the chain fails the error message
        // below names the first missing view.
        var id = 2131361944
        val button = ViewBindings.findChildViewById<ImageButton>(view, id)
        if (button != null) {
            id = 2131362725
            val tabs = ViewBindings.findChildViewById<TabLayout>(view, id)
            if (tabs != null) {
                id = 2131362889
                val pager = ViewBindings.findChildViewById<ViewPager>(view, id)
                if (pager != null) {
                    id = 2131362902
                    val otherView = ViewBindings.findChildViewById<View>(view, id)
                    if (otherView != null) {
                        val root = view as ConstraintLayout
                        binding = AdBinding(root, button, tabs, pager, otherView)
                        return root
                    }
                }
            }
        }
        val resourceName = view.resources.getResourceName(id)
        throw NullPointerException("Missing required view with ID: " + resourceName)
    }

    override fun onDestroyView() {
        binding = null
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Nothing is wired when onCreateView produced no binding.
        val binding = binding ?: return
        (binding.pager as ViewPager).also { pager ->
            (binding.tabs as TabLayout).also { tabs ->
                tabs.setupWithViewPager(pager)
                tabs.setSelectedTabIndicatorColor(tabIndicatorColor)
                loadStickerSets(view.context)
            }
        }
        (binding.button as ImageButton).setOnClickListener(ClickDispatcher(this, 21))
    }
}
