package settings

import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.adapter.FragmentStateAdapter
import app.contacts.RingtoneSettingsFragment

/** The ringtone screen's pages: 0 standard, 1 custom, 2 music ringtones. */
class RingtonePagerAdapter(activity: FragmentActivity) : FragmentStateAdapter(activity) {
    override fun getItemCount(): Int = 3

    override fun createFragment(position: Int): Fragment =
        RingtoneSettingsFragment().apply { arguments = Bundle().apply { putInt("type", position) } }
}
