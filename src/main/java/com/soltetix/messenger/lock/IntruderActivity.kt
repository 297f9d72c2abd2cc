package com.soltetix.messenger.lock

import app.action.DispatchLambda
import android.content.pm.ActivityInfo
import android.media.MediaPlayer
import android.os.Build
import android.os.Bundle
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import app.notify.BaseActivity
import com.soltetix.messenger.R
import common.Views
import indicator.TabIndicatorAdapter
import intruder.ActivityTracker
import paging.IntruderPagerAdapter
import app.emoji.PageChangeListener
import sorting.RecordComparator

class IntruderActivity : BaseActivity() {

	lateinit var binding: ActivityTracker
	private lateinit var records: ArrayList<*>

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		val view = layoutInflater.inflate(2131558439, null, false)
		var missingId = 2131362599
		val recycler = Views.findChildViewById(2131362599, view) as RecyclerView?
		if (recycler != null) {
			missingId = 2131362832
			if (Views.findChildViewById(2131362832, view) as TextView? != null) {
				missingId = 2131362857
				val toolbar = Views.findChildViewById(2131362857, view) as Toolbar?
				if (toolbar != null) {
					missingId = 2131362889
					val pager = Views.findChildViewById(2131362889, view) as ViewPager?
					if (pager != null) {
						val root = view as ConstraintLayout
						binding = ActivityTracker(root, recycler, toolbar, pager, 29)
						setContentView(root)
						// Portrait is not forced on API 26, where changing the orientation of some
						// activity types can throw.
						if (Build.VERSION.SDK_INT != Build.VERSION_CODES.O) {
							requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
						}
						// Records are sorted in place only when there is more than one to order.
						records = app.prefs.getIntruderRecords().also { records ->
							if (records.size > 1) {
								records.sortWith(RecordComparator(9))
							}
						}
						setSupportActionBar(binding.toolbar)
						supportActionBar?.apply {
							setDisplayHomeAsUpEnabled(true)
							show()
						}
						binding.pager.pageMargin = (10 * resources.displayMetrics.density).toInt()
						binding.pager.adapter = IntruderPagerAdapter(this, supportFragmentManager)
						binding.pager.b(PageChangeListener(this, 2))
						binding.recycler.layoutManager = LinearLayoutManager(RecyclerView.HORIZONTAL, false)
						// One indicator dot per record, so the indicator and pager sizes stay in
						// step.
						binding.recycler.adapter =
							TabIndicatorAdapter(records.size, DispatchLambda(this, 16))
						// Opening this screen marks all current intruder records as viewed.
						app.prefs.prefs.edit().putLong("lastIntrudersViewed", System.currentTimeMillis()).apply()

						// The alarm plays only on the first creation, not again after recreation
						// such as a rotation.
						if (savedInstanceState == null &&
							intent.getBooleanExtra("com.soltetix.messenger.lock.EXTRA_ALARM", false)) {
							MediaPlayer.create(this, R.raw.alarm).start()
						}
						return
					}
				}
			}
		}
		throw NullPointerException("Missing required view with ID: ".concat(view.resources.getResourceName(missingId)))
	}
}
