/*
 * Shows a grid of achievements. onCreate inflates the layout, looks up the recycler and toolbar by
 * id and throws if either is absent. It then makes the toolbar the action bar and fills the
 * recycler from a snapshot of app.gamification.second's values. onResume relies on the binding set
 * in onCreate and asks the adapter to rebind every row from that same list.
 */
package com.soltetix.messenger.g10n

import E3.IoUtils
import app.messaging.FragmentEmojiBinding
import android.os.Bundle
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.soltetix.messenger.utils.OrientationGridLayoutManager
import app.notify.BaseActivity
import s2.AchievementsAdapter

class AchievementsActivity : BaseActivity() {

    lateinit var binding: FragmentEmojiBinding

    public override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        val view = layoutInflater.inflate(2131558437, null, false)
        // id tracks which lookup is in progress, so the exception at the end names the view that
        // was missing.
        var id = 2131362599
        val recyclerView = IoUtils.findChildViewById(2131362599, view) as RecyclerView?
        if (recyclerView != null) {
            id = 2131362857
            val toolbar = IoUtils.findChildViewById(2131362857, view) as Toolbar?
            if (toolbar != null) {
                val layout = view as ConstraintLayout
                binding = FragmentEmojiBinding(layout, recyclerView, toolbar, 16)
                setContentView(layout)
                setSupportActionBar(binding.secondChild as Toolbar)
                supportActionBar?.setDisplayHomeAsUpEnabled(true)
                val manager = OrientationGridLayoutManager(this, 3, 5)
                (binding.firstChild as RecyclerView).setLayoutManager(manager)
                // toMutableList copies the values as they are now, so later additions to the map
                // never reach this list; only changes inside its elements show up on rebind.
                val list = app.gamification.second.values.toMutableList()
                (binding.firstChild as RecyclerView).setAdapter(AchievementsAdapter(list, this, 0))
                return
            }
        }
        // Reached only when a lookup returned null, and id still holds that lookup's id.
        throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(id))
    }

    public override fun onResume() {
        super.onResume()
        (binding.firstChild as RecyclerView).adapter?.notifyDataSetChanged()
    }

}
