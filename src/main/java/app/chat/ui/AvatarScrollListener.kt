/*
 * Drives item scaling and snapping for a RecyclerView, dispatching on kind: 0 treats the target as
 * a VoiceRecordFragment and any other value as a ProfileActivity. On every scroll event it walks
 * the layout manager's visible positions and rescales each item view that is laid out. When
 * scrolling turns idle, it asks the target to snap. The fragment path also stops playback on each
 * scroll and does nothing once the fragment is no longer added.
 */
package app.chat.ui

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.soltetix.messenger.main.ProfileActivity

/** Unified scroll listener focused on avatar scaling for both VoiceRecordFragment and ProfileActivity. */
class AvatarScrollListener(
  private val target: Any,
  private val layoutManager: LinearLayoutManager,
  private val scrollThreshold: Float,
  private val kind: Int,
) : RecyclerView.OnScrollListener() {

  override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
    when (kind) {
      0 -> {
        val vr = target as VoiceRecordFragment
        if (!vr.isAdded) return
        val firstVisible = layoutManager.findFirstVisibleItemPosition()
        val lastVisible = layoutManager.findLastVisibleItemPosition()
        var i = firstVisible
        while (i <= lastVisible) {
          val itemView = layoutManager.findViewByPosition(i)
          if (itemView != null) {
            // The position modulo the filter count picks a filter index; for example, position 7
            // with 3 filters gives index 1.
            VoiceRecordFragment.scaleItemByDistance(vr, itemView, scrollThreshold, i % VoiceRecordFragment.FILTERS.size)
          }
          if (i == lastVisible) break
          i += 1
        }
        vr.stopPlayback()
      }
      else -> {
        val pa = target as ProfileActivity
        val firstVisible = layoutManager.findFirstVisibleItemPosition()
        val lastVisible = layoutManager.findLastVisibleItemPosition()
        var i = firstVisible
        while (i <= lastVisible) {
          val itemView = layoutManager.findViewByPosition(i)
          if (itemView != null) pa.updateAvatarScale(itemView, scrollThreshold)
          if (i == lastVisible) break
          i += 1
        }
      }
    }
  }

  override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
    when (kind) {
      0 -> {
        val vr = target as VoiceRecordFragment
        // Snapping waits for the list to settle so it does not fight an ongoing fling or drag.
        if (newState == RecyclerView.SCROLL_STATE_IDLE && vr.isAdded) {
          vr.snapToNearestFilter(distance = -1)
        }
      }
      else -> {
        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
          (target as ProfileActivity).snapToAvatar(snapInterval = -1)
        }
      }
    }
  }
}
