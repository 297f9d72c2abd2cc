/*
 * Shows sticker sets in one RecyclerView, either as a grid through ExtraItemsAdapter or as a plain
 * list through EvbeRenAdapter, depending on gridMode. onCreateView builds the binding.
 * onViewCreated then wires the mode buttons and tabs, picks the visible control group from the
 * arguments, and calls updateList and onTabHidden. onActivityCreated rebuilds the list once more
 * when a saved gridMode is restored. Each method that touches views reads binding into a local and
 * returns early when it is null, which it is after onDestroyView.
 */
package com.soltetix.messenger.sticker

import ads.ExtraItemsAdapter
import androidx.constraintlayout.widget.Barrier
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Group
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.util.IoUtils
import app.util.EvbeRenBinding
import app.contacts.BaseTabFragment
import app.notify.AnalyticsEvent
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import com.bumptech.glide.c_2
import com.google.android.material.tabs.TabLayout
import com.soltetix.messenger.R
import com.soltetix.messenger.utils.EmptyListView
import com.soltetix.messenger.utils.NoInternetView
import com.soltetix.messenger.utils.OrientationGridLayoutManager
import games.CategorySpanSizeLookup
import overlay.OverlayActivity
import stickeritems.StickerItemListener
import evberen.EvbeRenAdapter
import evberen.EvbeRenClickListener
import evberen.TdLibUpdateListener

/**
 * A fragment that displays available sticker sets.
 */
class EvbeRenFragment : BaseTabFragment(0) {

    /**
     * Selects grid (true) or list (false) presentation in updateList, where the two buttons'
     * selected state mirrors it; saved as a Boolean so it survives recreation.
     */
    var gridMode: Boolean = true
    /**
     * Set in onCreateView and cleared in onDestroyView, so it is non-null only while the fragment
     * has a view.
     */
    var binding: EvbeRenBinding? = null

    override fun titleRes(): Int {
        return R.string.fragment_sticker_title
    }

    override fun iconRes(): Int {
        return R.drawable.ic_add_sticker
    }

    override fun analyticsEvent(): AnalyticsEvent {
        return AnalyticsEvent.TabStickers
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // The lifecycle runs onViewCreated first, so the list was already built with the default
        // mode; it is rebuilt here with the restored value. On a first start there is no saved
        // state and no second rebuild.
        if (savedInstanceState != null) {
            gridMode = savedInstanceState.getBoolean("StickerBrowseFragment.EXTRA_MODE")
            updateList()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Only a successful result for request code 1 is handled, and only when the host activity
        // was launched with EXTRA_SEND_FINISHES true; the returned data then becomes the host's
        // own result and the host finishes.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            val intent = activity?.intent

            if (intent != null && intent.getBooleanExtra("StickerSetActivity.EXTRA_SEND_FINISHES",
                            false)) {
                activity?.setResult(Activity.RESULT_OK, data)
                activity?.finish()
            }
        }

        super.onActivityResult(requestCode, resultCode, data)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = layoutInflater.inflate(R.layout.fragment_sticker_store, container, false)

        // Looks up a required child view, failing with its resource name if it is missing
        fun requireView(id: Int): View = IoUtils.findChildViewById(id, view) as View?
                ?: throw NullPointerException("Missing required view with ID: "
                        + view.resources.getResourceName(id))

        // The barrier is looked up only so that a layout lacking it fails here with its resource
        // name; no reference is kept.
        requireView(2131361919) as Barrier
        val gridButton = requireView(2131361953) as Button
        val listButton = requireView(2131362030) as Button
        val buttonsGroup = requireView(2131362287) as Group
        val tabsGroup = requireView(2131362290) as Group
        val recyclerView = requireView(2131362599) as RecyclerView
        val tabLayout = requireView(2131362725) as TabLayout
        val leadingView = requireView(2131362894)
        val emptyView = requireView(2131362897) as EmptyListView
        val noInternetView = requireView(2131362900) as NoInternetView
        val trailingView = requireView(2131362903)

        val root = view as ConstraintLayout
        binding = EvbeRenBinding(root, gridButton, listButton, buttonsGroup, tabsGroup,
                recyclerView, tabLayout, leadingView, emptyView, noInternetView, trailingView)
        return root
    }

    override fun onDestroyView() {
        // After this, updateList and onTabHidden find no binding and do nothing.
        binding = null

        super.onDestroyView()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)

        outState.putBoolean("StickerBrowseFragment.EXTRA_MODE", gridMode)
    }

    override fun onTabHidden() {
        val value = binding ?: return

        // With all permissions granted, blur views are removed from the recycler's grandparent;
        // otherwise one is attached to its direct parent, so the result depends only on the
        // current permission state.
        if (c_2.e(value.root.context).hasAllPermissions()) {
            OverlayActivity.removeBlurViews((value.recyclerView.parent as View).parent as ViewGroup)
        } else {
            OverlayActivity.attachBlurView(value.recyclerView.parent as View)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val value = binding ?: return

        // One listener class serves both buttons, told apart by the second argument: 0 for grid, 1
        // for list.
        value.gridButton.setOnClickListener(EvbeRenClickListener(this, 0))
        value.listButton.setOnClickListener(EvbeRenClickListener(this, 1))
        value.tabLayout.addOnTabSelectedListener(TdLibUpdateListener(this))

        // A missing arguments bundle or key falls back to "tabs". "buttons" shows only the button
        // group, "tabs" only the tab group, and any other string hides both. Here the key holds a
        // String in the arguments, unlike the Boolean stored under the same name in saved state.
        val argMode = (arguments?.getString("StickerBrowseFragment.EXTRA_MODE",
                "tabs")) ?: "tabs"
        binding?.buttonsGroup?.visibility = if (argMode == "buttons") { View.VISIBLE } else View.GONE
        binding?.tabsGroup?.visibility = if (argMode == "tabs") { View.VISIBLE } else View.GONE

        updateList()

        // Also called here so the blur state matches the permissions as soon as the view exists.
        onTabHidden()
    }

    fun updateList() {
        val value = binding ?: return

        value.gridButton.isSelected = gridMode
        value.listButton.isSelected = !gridMode

        val context= value.gridButton.context
        // gridMode is passed as the third argument, so the fetched list depends on the mode.
        val list = c_2.e(context).stickerManager.getStickerSets(
                false, false, gridMode)

        if (gridMode) {
            // Grid mode signals an empty result only through the offline notice: empty and offline
            // shows it, while empty and online shows neither it nor the empty view.
            value.noInternetView.visibility = if (list.isEmpty() && !c_2.e(value.root.context).isNetworkConnected()) {
                View.VISIBLE
            } else {
                View.GONE
            }
            value.emptyView.hide()
        } else {
            value.noInternetView.visibility = View.GONE

            // List mode never shows the offline notice; it fills the empty view whenever nothing
            // was returned.
            if (list.isEmpty()) {
                value.emptyView.populate(2131231428, 2131952539,
                        2131952540)
            } else {
                value.emptyView.hide()
            }
        }

        // The recycler is hidden whenever the list is empty, in either mode.
        value.recyclerView.visibility = if (list.isNotEmpty()) {
            View.VISIBLE
        } else {
            View.GONE
        }

        binding?.apply {
            if (gridMode) {
                // Load sticker sets as a grid
                val adapter = recyclerView.adapter as? EvbeRenAdapter
                // A list-mode adapter was paired with the recycler through attachRecyclerView; it
                // gets null before being replaced.
                adapter?.attachRecyclerView(null)

                // Make sure the layout manager has the right span count
                val manager = OrientationGridLayoutManager(root.context, 3, 5)
                manager.spanSizeLookup = CategorySpanSizeLookup(this, manager, 2)

                // The adapter receives the set count, the per-set layout, and two nativeCount
                // values for the same span count and "Stickers" tag that differ only in the flag;
                // items are bound through StickerItemListener over the same list.
                recyclerView.adapter = ExtraItemsAdapter(list.size, R.layout.sticker_set_view,
                        c_2.e(root.context).adManager.nativeCount(manager.spanCount,
                                "Stickers", false),
                        c_2.e(root.context).adManager.nativeCount(manager.spanCount,
                                "Stickers", true),
                        StickerItemListener(4, list, this@EvbeRenFragment))
                recyclerView.layoutManager = manager
            } else {
                // Load sticker sets as a list
                recyclerView.layoutManager = LinearLayoutManager(root.context)
                // List mode creates a fresh adapter on each call and pairs it with the recycler
                // right after assignment.
                recyclerView.adapter = EvbeRenAdapter(this@EvbeRenFragment,
                        root.context, list)
                (recyclerView.adapter as EvbeRenAdapter).attachRecyclerView(recyclerView)
            }
        }
    }

}
