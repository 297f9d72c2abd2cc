/*
 * Runs the holder's onTouchDown callback, if set, on each press and consumes every touch event, so
 * the view's own click handling never runs.
 */
package evberen

import android.view.MotionEvent
import android.view.View

class HolderTouchListener(private val holder: StickerSetViewHolder): View.OnTouchListener {
    override fun onTouch(v: View, event: MotionEvent): Boolean {
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                holder.onTouchDown?.invoke(holder)
            }
        }
        return true
    }
}
