/*
 * Places at most eight RecyclerView items on an ellipse that fills the padded area, each at a
 * fixed angle. The angles are chosen once, when the manager is constructed, so items keep their
 * spots across layout passes. onLayoutChildren removes every view and places the first positions
 * again on each pass.
 */
package com.soltetix.messenger.zalvinia

import androidx.recyclerview.widget.RecyclerView.LayoutManager
import androidx.recyclerview.widget.RecyclerView.LayoutParams
import androidx.recyclerview.widget.RecyclerView.Recycler
import androidx.recyclerview.widget.RecyclerView.State
import kotlin.math.PI
import kotlin.math.cos
import kotlin.math.min
import kotlin.math.sin
import kotlin.random.Random

class CircularLayoutManager : LayoutManager() {

  /**
   * Caps how many positions are ever laid out: later adapter positions get no view.
   */
  private val itemCount = 8
  private val angles = ArrayList<Double>()
  private val scales = ArrayList<Double>()

  init {
    // The offset of 0 to 44 degrees turns the whole ring, and the slots are exactly 45 degrees
    // apart. For example, offset 10 gives 10, 55, 100 … 325 degrees, stored in radians.
    val offset = Random.nextInt(45)
    for (i in 0 until itemCount) {
      angles.add((offset + (i * 360 / itemCount)) * PI / 180)
    }
    // Shuffling gives each position a random slot, so item order does not run around the ring.
    angles.shuffle()
    for (i in 0 until itemCount) {
      // A scale of 1.0 puts each item on the ellipse's edge rather than nearer the centre.
      scales.add(1.0)
    }
  }

  override fun generateDefaultLayoutParams(): LayoutParams {
    return LayoutParams(
      LayoutParams.WRAP_CONTENT,
      LayoutParams.WRAP_CONTENT
    )
  }

  override fun onLayoutChildren(recycler: Recycler, state: State) {
    removeAllViews()
    // With 3 adapter items this lays out 3; with 20 it lays out 8.
    val min = min(itemCount, state.itemCount)
    for (i in 0 until min) {
      val view = recycler.getViewForPosition(i)
      addView(view)
      measureChildWithMargins(view, 0, 0)
      val width = width - paddingStart - paddingEnd
      val height = height - paddingTop - paddingBottom
      // Centre of the item on an ellipse that keeps it inside the padded area
      val x = scales[i] * sin(angles[i]) * (width - view.measuredWidth) / 2.0 + (width / 2 + paddingStart)
      // Subtracting the cosine puts angle 0 at the top and turns clockwise. At angle 0, y is
      // paddingTop plus half the view's height, so the item touches the top edge.
      val y = (height / 2 + paddingTop) - scales[i] * cos(angles[i]) * (height - view.measuredHeight) / 2.0
      layoutDecoratedWithMargins(
        view,
        (x - view.measuredWidth / 2).toInt(),
        (y - view.measuredHeight / 2).toInt(),
        (x + view.measuredWidth / 2).toInt(),
        (y + view.measuredHeight / 2).toInt()
      )
    }
  }
}
