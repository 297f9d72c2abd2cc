package calculator

import android.annotation.SuppressLint
import android.view.MotionEvent
import android.view.View

/** Swallows touches so the calculator display never brings up the soft keyboard. */
class TouchBlocker : View.OnTouchListener {
    @SuppressLint("ClickableViewAccessibility")
    override fun onTouch(v: View, event: MotionEvent): Boolean = true
}
