package com.soltetix.messenger.lock

import app.action.ClickDispatcher
import app.action.DispatchLambda
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import app.notify.BaseActivity
import app.messaging.CalculatorOnboardingBinding
import com.soltetix.messenger.R
import common.Views
import indicator.TabIndicatorAdapter
import app.chat.ui.ActionClickListener
import app.emoji.PageChangeListener

class CalculatorOnboardingActivity : BaseActivity() {

	lateinit var binding: CalculatorOnboardingBinding

	override fun isNotDefaultSmsApp(): Boolean = false

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		// A zero transition makes this screen appear directly over the calculator.
		overridePendingTransition(0, 0)
		val view = layoutInflater.inflate(2131558431, null, false)
		var missingId = 2131362599
		val recycler = Views.findChildViewById(2131362599, view) as RecyclerView?
		if (recycler != null) {
			missingId = 2131362889
			val pager = Views.findChildViewById(2131362889, view) as ViewPager?
			if (pager != null) {
				val root = view as ConstraintLayout
				binding = CalculatorOnboardingBinding(root, recycler, pager, 14)
				setContentView(root)
				// The page gap is 24dp converted to pixels, for example 72px at density 3.
				binding.pager.pageMargin = (24 * resources.displayMetrics.density).toInt()
				binding.pager.adapter = OnboardingPagerAdapter(this, supportFragmentManager)
				binding.pager.b(PageChangeListener(this, 1))
				binding.recycler.layoutManager = LinearLayoutManager(RecyclerView.HORIZONTAL, false)
				// The indicator is built for 3 pages, which must match the number of pages the
				// pager adapter shows.
				binding.recycler.adapter = TabIndicatorAdapter(3, DispatchLambda(this, 15))
				return
			}
		}
		throw NullPointerException("Missing required view with ID: ".concat(view.resources.getResourceName(missingId)))
	}

	class OnboardingPageFragment : Fragment() {

		private val INITIAL_PAGE = 0

		override fun onCreateView(
			inflater: LayoutInflater,
			container: ViewGroup?,
			savedInstanceState: Bundle?,
		): View = inflater.inflate(R.layout.fragment_calculator_onboarding, container, false)

		override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
			super.onViewCreated(view, savedInstanceState)
			val activity: CalculatorOnboardingActivity =
				getActivity() as? CalculatorOnboardingActivity ?: return
			// Without arguments the fragment shows the first page.
			val page: Int = arguments?.getInt("page") ?: INITIAL_PAGE

			view.findViewById<ImageButton>(R.id.close).setOnClickListener(ClickDispatcher(activity, 17))
			// The image, header and button text are picked by offsetting a resource ID by the page
			// index. This works only while those resources are generated with consecutive IDs in
			// page order.
			view.findViewById<ImageView>(R.id.image).setImageResource(
				R.drawable.img_calculator_onboarding_1 + page,
			)
			view.findViewById<TextView>(R.id.text_header).setText(R.string.calculator_title_1 + page)
			view.findViewById<TextView>(R.id.text_button).apply {
				setText(R.string.ok_got_it + page)
				// The button's action depends on the page index.
				setOnClickListener(ActionClickListener(page, activity))
			}
		}
	}
}
