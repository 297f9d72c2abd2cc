/*
 * Supplies a three-page pager with onboarding fragments, each given its page index under the
 * "page" argument.
 */
package com.soltetix.messenger.lock

import android.os.Bundle

import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

class OnboardingPagerAdapter(val activity: CalculatorOnboardingActivity, fragmentManager: FragmentManager) :
    FragmentPagerAdapter(fragmentManager, 1) {

    override fun getCount() = 3
    /**
     * -2 is POSITION_NONE, so every page is rebuilt after notifyDataSetChanged.
     */
    override fun getItemPosition(`object`: Any) = -2

    override fun getItem(position: Int) =
        CalculatorOnboardingActivity.OnboardingPageFragment().apply {
            arguments = Bundle().apply {
                putInt("page", position)
            }
        }

    override fun getItemId(position: Int) = position.toLong()
}
