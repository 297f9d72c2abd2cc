/*
 * Lets the user drag the floating chat head and treats a short touch as a click. The start point
 * and dragged flag live in Ref holders shared with the creator, so they persist between events:
 * DOWN records them, MOVE switches to dragging once the finger passes touchSlop and moves the
 * window, and UP either performs a click or snaps the head to the nearer side and saves its
 * position in prefs.
 */
package app.notify

import android.util.DisplayMetrics
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.view.WindowManager
import com.soltetix.messenger.App
import com.soltetix.messenger.ChatHeadService
import kotlin.jvm.internal.Ref

class ChatHeadTouchListener(val startX: Ref.FloatRef, val startY: Ref.FloatRef, val dragged: Ref.BooleanRef, val touchSlop: Int, val service: ChatHeadService, val app: App, val windowManager: WindowManager, val metrics: DisplayMetrics) : View.OnTouchListener {
    override fun onTouch(p0: View?, event: MotionEvent?): Boolean {
        var consumed = false
        when (event!!.action) {
            android.view.MotionEvent.ACTION_DOWN -> {
                startX.element = event.rawX
                startY.element = event.rawY
                dragged.element = false
                consumed = true
            }
            android.view.MotionEvent.ACTION_MOVE -> {
                if (!dragged.element) {
                    val dx = Math.abs(event.rawX - startX.element)
                    val dy = Math.abs(event.rawY - startY.element)
                    // Crossing the slop on either axis marks a drag for the rest of this gesture
                    // and hides both labels.
                    if (dx >= touchSlop || dy >= touchSlop) {
                        dragged.element = true
                        service.topLabel?.visibility = View.GONE
                        service.bottomLabel?.visibility = View.GONE
                    }
                }
                if (dragged.element && service.chatHeadView != null) {
                    service.layoutParams?.gravity = Gravity.TOP or Gravity.START
                    if (service.layoutParams != null) {
                        // Centres the head under the finger: rawX 300 with a 120 px wide view
                        // gives x 240.
                        service.layoutParams!!.x = (event.rawX - (service.chatHeadView?.getMeasuredWidth()?.div(2)?.toFloat() ?: 0.0f)).toInt()
                    }
                    if (service.layoutParams != null) {
                        // The saved chatHeadY is written only on UP, so y stays relative to where
                        // the drag began: saved 100, down at 500, now at 650 gives y 250.
                        service.layoutParams!!.y = (event.rawY - startY.element + app.prefs.prefs.getInt("chatHeadY", 100).toFloat()).toInt()
                    }
                    windowManager.updateViewLayout(service.chatHeadView, service.layoutParams)
                }
                consumed = true
            }
            android.view.MotionEvent.ACTION_UP -> {
                consumed = true
                if (!dragged.element || service.chatHeadView == null) {
                    p0?.performClick()
                } else {
                    val params = service.layoutParams
                    if (params != null) {
                        // Snap to the nearer screen edge and remember the position
                        app.prefs.prefs.edit().putInt("chatHeadX", if (params.x > metrics.widthPixels / 2) 1 else 0).apply()
                        app.prefs.prefs.edit().putInt("chatHeadY", params.y).apply()
                        params.gravity = Gravity.TOP or (if (app.prefs.prefs.getInt("chatHeadX", 0) == 0) Gravity.START else Gravity.END)
                        params.x = 0
                        windowManager.updateViewLayout(service.chatHeadView, params)
                    }
                }
            }
        }
        return consumed
    }
}
