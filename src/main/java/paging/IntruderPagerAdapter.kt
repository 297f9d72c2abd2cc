package paging

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import app.intruder.ui.IntruderDetailFragment
import com.google.gson.Gson
import com.soltetix.messenger.lock.IntruderActivity
import sorting.RecordComparator

/** One page per stored intruder record, newest first; each page gets its record as JSON. */
class IntruderPagerAdapter(private val activity: IntruderActivity, manager: FragmentManager) :
    FragmentStatePagerAdapter(manager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
    private val records get() = activity.app.prefs.intruderRecords.sortedWith(RecordComparator(9))

    override fun getCount(): Int = records.size

    override fun getItem(position: Int): Fragment = IntruderDetailFragment().apply {
        arguments = android.os.Bundle().apply { putString("intruder", Gson().toJson(records[position])) }
    }

    override fun getItemPosition(item: Any): Int = POSITION_NONE
}
