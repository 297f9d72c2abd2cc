/*
 * Hosts the games tab. It binds the inflated layout by hand, then shows a maintenance group when
 * the remote flag gamesMaintenance is set; otherwise it builds a grid whose adapter reserves rows
 * at positions chosen by the ad manager. Games are loaded through the app's games repository in
 * onTabHidden. onViewCreated calls it once, and onResume calls it again when the no-internet view
 * is showing but the network is back. The binding is nulled in onDestroyView, so each method
 * returns early when no view exists.
 */
package games

import ads.BackgroundActionTask
import app.ui.ViewFactory
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Group
import androidx.recyclerview.widget.RecyclerView
import app.chat.ui.ChatTaskRunnable
import app.contacts.BaseTabFragment
import app.messaging.FragmentGamesBinding
import app.notify.AnalyticsEvent
import com.soltetix.messenger.App
import com.soltetix.messenger.R
import com.soltetix.messenger.utils.NoInternetView
import com.soltetix.messenger.utils.OrientationGridLayoutManager

class GamesFragment : BaseTabFragment(0) {
    /**
     * Set only when all six required views are found in onCreateView, and cleared in
     * onDestroyView.
     */
    private var binding: FragmentGamesBinding? = null
    /**
     * Posted with a one-second delay by updateVisibility while permissions are missing.
     */
    private val refreshRunnable = ChatTaskRunnable(this, 8)

    override fun analyticsEvent() = AnalyticsEvent.TabGamee

    override fun iconRes() = 2131231226

    override fun titleRes() = 2131952193

    override fun onTabHidden() {
        val binding = binding ?: return
        val repository = App.getInstance(binding.rootView.context).games!!
        // The repository runs this task at once when its data is already loaded. When the data is
        // missing or stale, it queues the task until the next distribution.
        repository.loadGames(BackgroundActionTask(this, 8, binding, repository))
        // Runs right after the load request, before the load has finished.
        updateVisibility()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = layoutInflater.inflate(R.layout.fragment_games, container, false)
        // id of the view checked last, reported when it is missing
        var missingId = 2131362289
        val id = view.findViewById<Group?>(2131362289)

        if (id != null) {
            missingId = 2131362321
            val empty = view.findViewById<ImageView?>(2131362321)

            if (empty != null) {
                missingId = 2131362599
                val recyclerView = view.findViewById<RecyclerView?>(2131362599)

                if (recyclerView != null) {
                    missingId = 2131362823
                    val textView = view.findViewById<TextView?>(2131362823)

                    if (textView != null) {
                        missingId = 2131362832
                        val textView = view.findViewById<TextView?>(2131362832)

                        if (textView != null) {
                            missingId = 2131362900
                            val swipeRefreshView = view.findViewById<NoInternetView?>(2131362900)

                            if (swipeRefreshView != null) {
                                // Reached only when all six lookups succeed. The root must be a
                                // ConstraintLayout or the cast throws.
                                binding = FragmentGamesBinding(view as ConstraintLayout, id, recyclerView, swipeRefreshView)
                                return view
                            }
                        }
                    }
                }
            }
        }

        // missingId holds the last id tried, so the message names the first view that was absent.
        throw NullPointerException("Missing required view with ID: ".plus(view.resources.getResourceName(missingId)))
    }

    override fun onDestroyView() {
        // Dropping the binding keeps the fragment from holding views after they are destroyed.
        // Later calls then return early.
        binding = null
        super.onDestroyView()
    }

    override fun onResume() {
        super.onResume()

        val binding = binding ?: return
        // Retries a load only when the no-internet view is visible and the app reports a
        // connection again.
        if (binding.noInternetView.visibility == View.VISIBLE && App.getInstance(binding.rootView.context).isNetworkConnected()) {
            onTabHidden()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val binding = binding ?: return

        val maintenance = App.getInstance(view.context).remoteConfig.getBoolean("gamesMaintenance")
        val layout = binding.maintenanceGroup
        if (maintenance) {
            layout.visibility = View.VISIBLE
        } else {
            layout.visibility = View.GONE

            val layoutManager = OrientationGridLayoutManager(view.context, 3, 6)
            // Kind 1 makes the span lookup read the adapter through this binding.
            layoutManager.spanSizeLookup = CategorySpanSizeLookup(binding, layoutManager, 1)
            val categories = ArrayList<Any>()
            // Both positions are -1 when the fragment has no context, and the adapter then adds no
            // extra row.
            val insertPosition = calculateItemCount(layoutManager.spanCount, false)
            val footerPosition = calculateItemCount(layoutManager.spanCount, true)
            // The adapter starts with an empty list of categories.
            val adapter = GameCategoryAdapter(categories, insertPosition, footerPosition)
            val recyclerView = binding.recyclerView
            recyclerView.adapter = adapter
            recyclerView.layoutManager = layoutManager

            // The first load and the permission check run only in the non-maintenance branch.
            onTabHidden()
        }
    }

    fun calculateItemCount(spanCount: Int, isFooter: Boolean): Int {
        val context = context ?: return -1
        val adItemCount = App.getInstance(context).adManager.nativeCount(spanCount, "GamesList", isFooter)
        return if (adItemCount > 0) {
            // Adds one extra slot per six items, rounded at three. Example: 9 gives 9 + 12/6 = 11,
            // and 2 gives 2 + 5/6 = 2.
            adItemCount + (adItemCount + 3) / 6
        } else {
            // Zero and negative counts pass through unchanged.
            adItemCount
        }
    }

    fun updateVisibility() {
        val binding = binding ?: return
        val recyclerView = binding.recyclerView
        if (App.getInstance(recyclerView.context).hasAllPermissions()) {
            // With all permissions granted, any blur views are removed from the list's parent.
            ViewFactory.removeBlurViews(recyclerView.parent as ViewGroup)
        } else {
            ViewFactory.attachBlurView(recyclerView)
            recyclerView.postDelayed(refreshRunnable, 1000)
        }
    }
}
