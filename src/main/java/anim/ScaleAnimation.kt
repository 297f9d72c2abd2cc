package anim

import android.animation.ObjectAnimator
import android.animation.PropertyValuesHolder
import android.view.View

/** Pulses the view between its size and [scale] times it, [repeatCount] times (-1: forever). */
fun View.animateScale(scale: Float, duration: Long, repeatCount: Int): ObjectAnimator =
    ObjectAnimator.ofPropertyValuesHolder(
        this,
        PropertyValuesHolder.ofFloat("scaleX", scale),
        PropertyValuesHolder.ofFloat("scaleY", scale),
    ).apply {
        this.duration = duration
        this.repeatCount = repeatCount
        repeatMode = ObjectAnimator.REVERSE
        start()
    }
