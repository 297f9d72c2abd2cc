/*
 * Supplies the fragments for three kinds of pager, fixed by the constructor used: emoji category
 * pages, one page per intruder record, or one page per sticker set. For the list-backed kinds,
 * size and items are read from mSource on every call, so the list must change before
 * notifyDataSetChanged. getItemId returns record times and set ids for those kinds, so
 * FragmentPagerAdapter ties each cached fragment to its item rather than its position.
 */
package app.emoji

import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import app.mms.MmsUtils
import app.lock.IntruderFragment
import com.google.gson.Gson
import com.soltetix.messenger.R
import com.soltetix.messenger.lock.IntruderActivity
import evberen.StickerPickerFragment as ChatFragment
import evberen.StickerSetFragment

// Page types: 0 emoji categories, 1 intruder records, 2 sticker sets
class TabPagerAdapter : FragmentPagerAdapter {
    /**
     * Fixed at construction: 0, 1 or 2.
     */
    val mPageType: Int
    /**
     * For page type 0 this is the first EmojiFragment2; otherwise it is the activity or fragment
     * whose list backs the pages.
     */
    val mSource: Any?

    constructor(fm: FragmentManager) : this(0, createFirstFragment(), fm, FragmentPagerAdapter.BEHAVIOR_SET_USER_VISIBLE_HINT)
    constructor(intruderActivity: IntruderActivity, fm: FragmentManager) : this(1, intruderActivity, fm, FragmentPagerAdapter.BEHAVIOR_SET_USER_VISIBLE_HINT)
    /**
     * Sticker pages resume only the current fragment; the other kinds use the user-visible-hint
     * behavior.
     */
    constructor(chatFragment: ChatFragment, fm: FragmentManager) : this(2, chatFragment, fm, FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT)

    private constructor(pageType: Int, o: Any, fm: FragmentManager, behavior: Int) : super(fm, behavior) {
        mPageType = pageType
        mSource = o
    }

    override fun getCount(): Int {
        return when (mPageType) {
            0 -> {
                // Nine pages, or ten with the heart tab. EmojiFragment's tab labels depend on this
                // count.
                var count = 9
                if (MmsUtils.appContext.resources.getBoolean(R.bool.is_heart_color_emoji_tab_visible)) {
                    count = 10
                }
                count
            }
            1 -> {
                val act = mSource as IntruderActivity
                act.records.size
            }
            else -> {
                val frag = mSource as ChatFragment
                frag.stickerSets.size
            }
        }
    }

    override fun getItemPosition(obj: Any): Int {
        return when (mPageType) {
            // POSITION_NONE marks every intruder page as gone, so each notifyDataSetChanged
            // rebuilds them all from the current records.
            1 -> POSITION_NONE
            else -> super.getItemPosition(obj)
        }
    }

    override fun getItem(position: Int): Fragment {
        return when (this.mPageType) {
            0 -> {
                if (position == 0) {
                    mSource as EmojiFragment2
                } else {
                    // Without the heart tab the emoji types after the first page shift by one
                    var offset = 0
                    if (!MmsUtils.appContext.resources.getBoolean(R.bool.is_heart_color_emoji_tab_visible)) offset = 1
                    // Without the heart tab, position 1 gets type 2 and position 8 gets type 9.
                    // With it, position equals type, from 1 through 9.
                    val page = position + offset
                    val fragment = EmojiFragment2()
                    val args = Bundle()
                    args.putInt("ARG_EMOJI_TYPE", page)
                    fragment.arguments = args
                    fragment
                }
            }
            1 -> {
                val emojiRecord = (mSource as IntruderActivity).records[position]
                val frag = IntruderFragment()
                val args = Bundle()
                // The record travels as JSON in the arguments, so it survives fragment recreation.
                args.putString("intruder", Gson().toJson(emojiRecord))
                frag.arguments = args
                frag
            }
            else -> {
                val frag = mSource as ChatFragment
                val setId = frag.stickerSets[position].id
                val f = StickerSetFragment()
                val args = Bundle()
                args.putLong("setId", setId)
                f.arguments = args
                f
            }
        }
    }

    override fun getItemId(position: Int): Long {
        return when (this.mPageType) {
            // Cached fragments are found by this id, so a page follows its record's time, not its
            // index. Two records with the same time would share one fragment.
            1 -> (mSource as IntruderActivity).records[position].time
            2 -> {
                val frag = mSource as ChatFragment
                frag.stickerSets[position].id
            }
            else -> super.getItemId(position)
        }
    }

    companion object {
        private fun createFirstFragment(): Fragment {
            val fragment = EmojiFragment2()
            val args = Bundle()
            args.putInt("ARG_EMOJI_TYPE", 0)
            fragment.arguments = args
            return fragment
        }
    }
}
