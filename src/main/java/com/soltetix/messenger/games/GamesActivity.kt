/*
 * Shows a grid of games with native ads mixed in. onCreate checks that the ad frame, recycler,
 * toolbar, offline view and one more child view exist, throwing on the first one missing. It then
 * sets the toolbar as the action bar and builds a grid whose span sizes come from
 * SpanSizeListener. The adapter receives an empty list plus two ad counts, and loadGames is handed
 * that same list through ActionTask to fill later. The frame becomes adContainer for the base
 * activity.
 */
package com.soltetix.messenger.games

import app.action.ActionTask
import app.messaging.AdBinding
import app.notify.BaseActivity
import E3.IoUtils
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.soltetix.messenger.utils.NoInternetView
import com.soltetix.messenger.utils.OrientationGridLayoutManager
import games.GamesAdapter
import t2.SpanSizeListener

class GamesActivity : BaseActivity() {

    lateinit var binding: AdBinding

    public override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        val view = layoutInflater.inflate(2131558438, null, false)
        // id follows each lookup so the exception names the view that was missing.
        var id = 2131362391
        val frameLayout = IoUtils.findChildViewById(2131362391, view) as FrameLayout?
        if (frameLayout != null) {
            id = 2131362599
            val recyclerView = IoUtils.findChildViewById(2131362599, view) as RecyclerView?
            if (recyclerView != null) {
                id = 2131362857
                val toolbar = IoUtils.findChildViewById(2131362857, view) as Toolbar?
                if (toolbar != null) {
                    id = 2131362900
                    // Only the view's presence is checked; it is not passed to the binding.
                    if ((IoUtils.findChildViewById(2131362900, view) as NoInternetView?) != null) {
                        id = 2131362903
                        val childView = IoUtils.findChildViewById(2131362903, view) as View?
                        if (childView != null) {
                            val layout = view as ConstraintLayout
                            binding = AdBinding(layout, frameLayout, recyclerView, toolbar, childView)
                            setContentView(layout)
                            setSupportActionBar(binding.thirdChild as Toolbar)
                            supportActionBar?.setDisplayHomeAsUpEnabled(true)
                            val manager = OrientationGridLayoutManager(this, 3, 6)
                            manager.spanSizeLookup = SpanSizeListener(this, manager, 0)
                            val list = mutableListOf<Games.Game>()
                            // Both counts are derived from the span count, so the manager has to
                            // exist first. The two calls differ only in their last argument.
                            val position = app.adManager.nativeCount(manager.spanCount, "GamesCategory", false)
                            val repeatedPosition = app.adManager.nativeCount(manager.spanCount, "GamesCategory", true)
                            (binding.secondChild as RecyclerView).setAdapter(GamesAdapter(list, position, repeatedPosition))
                            // The task receives the same list instance the adapter holds, so games
                            // it adds land in the adapter's data. app.games must be non-null here,
                            // or !! throws.
                            app.games!!.loadGames(ActionTask(15, list, this))
                            (binding.secondChild as RecyclerView).setLayoutManager(manager)
                            // adContainer comes from BaseActivity and is pointed at the first view
                            // found above.
                            adContainer = binding.firstChild as FrameLayout
                            return
                        }
                    }
                }
            }
        }
        throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(id))
    }

}
