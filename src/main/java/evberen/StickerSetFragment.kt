/*
 * Shows one sticker set chosen by the long setId argument: a 4-column grid of its stickers when
 * unlocked, or a purchase card when locked. onCreateView builds the StickerSetBinding.
 * onViewCreated sets the grid layout and fills the card for locked sets that are not daily gifts.
 * bindStickerSet runs from onActivityCreated and again on every onResume, switching grid and card
 * visibility and attaching the adapter. So a set unlocked while the fragment was in the background
 * shows its grid on return.
 */
package evberen

import com.soltetix.messenger.R
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.widget.z_2
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBindings
import app.action.AdClickListener
import com.soltetix.messenger.sticker.StickerSetBinding
import com.bumptech.glide.Glide
import com.bumptech.glide.c_2
import com.soltetix.messenger.sticker.DailyGiftSet
import imaging.ImageRequests

class StickerSetFragment : Fragment() {
    @JvmField var binding: StickerSetBinding? = null

    fun bindStickerSet() {
        val binding = binding ?: return

        val constraintLayout = binding.root as ConstraintLayout
        val stickerRecycler = binding.stickerList as RecyclerView
        val premiumCard = binding.premiumCard as z_2
        val context = constraintLayout.context
        val stickerManager = c_2.e(context).stickerManager
        // A missing arguments bundle throws; a bundle without setId reads as 0, which is then
        // looked up like any id.
        val arguments = arguments ?: throw RuntimeException("setId argument not supplied to StickerSetFragment")
        val setId = arguments.getLong("setId")
        // An unknown set id leaves the views as they are.
        val stickerSet = stickerManager.findStickerSet(setId) ?: return
        val unlocked = stickerManager.isStickerUnlocked(stickerSet)
        // The grid and the card always get opposite visibility, so exactly one of them shows.
        stickerRecycler.visibility = if (unlocked) View.VISIBLE else View.GONE
        (premiumCard.a as ConstraintLayout).visibility = if (unlocked) View.GONE else View.VISIBLE
        if (unlocked) {
            // A new adapter is attached on every call, so each resume rebinds the whole grid.
            stickerRecycler.adapter = StickerAdapter(stickerSet, stickerManager)
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        bindStickerSet()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = layoutInflater.inflate(R.layout.sticker_set_fragment, container, false)
        // id tracks the view being looked up so the error below names the first one missing.
        var id = 2131362599
        val recyclerView = ViewBindings.findChildViewById<RecyclerView>(view, id)
        if (recyclerView != null) {
            id = 2131362895
            val cardView = ViewBindings.findChildViewById<View>(view, id)
            if (cardView != null) {
                val premiumCard = z_2.b(cardView)
                val layout = view as ConstraintLayout
                val binding = StickerSetBinding()
                binding.root = layout
                binding.stickerList = recyclerView
                binding.premiumCard = premiumCard
                this.binding = binding
                return layout
            }
        }
        throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(id))
    }

    override fun onDestroyView() {
        binding = null
        super.onDestroyView()
    }

    override fun onResume() {
        super.onResume()
        bindStickerSet()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val context = view.context
        val binding = binding ?: return
        val stickerRecycler = binding.stickerList as RecyclerView
        val stickerManager = c_2.e(context).stickerManager
        val arguments = arguments ?: throw RuntimeException("setId argument not supplied to StickerSetFragment")
        val set = stickerManager.findStickerSet(arguments.getLong("setId")) ?: return
        val spanCount = 4
        stickerRecycler.layoutManager = GridLayoutManager(context, spanCount)

        // Only locked sets that are not daily gifts show the purchase card
        if (set is DailyGiftSet || stickerManager.isStickerUnlocked(set)) {
            // The layout manager is already set at this point, so every set gets the 4-column
            // grid, including unlocked and daily gift sets.
            return
        }

        val premiumCard = binding.premiumCard as z_2
        // Fills the card: the first sticker's medium image, the localized name, a price label
        // showing the premium string for price 0 or the number otherwise (120 shows as "120"), a
        // hidden progress bar, and an AdClickListener on the button.
        premiumCard.apply {
            val stickerSet = set // Only for help with 'set' vs 'stickerSet'
            // Index 0 throws for a set with no stickers.
            Glide.with(context).load(stickerSet.stickers[0].mediumImageUri)
                    .apply(ImageRequests.defaultOptions(context)).into(c as ImageView)
            (f as TextView).text = stickerSet.getLocalizedName()
            (e as TextView).text = if (stickerSet.price == 0) view.context.getString(R.string.premium)
            else stickerSet.price.toString()
            (d as ProgressBar).visibility = View.GONE
            (b as Button).setOnClickListener(AdClickListener(this@StickerSetFragment, 14, context, stickerSet))
        }
    }
}
