// Stand-in for constraintlayout's ConstraintWidget: the size fields a measure pass reads and writes.
package app.widgets

open class Widget {
    private var width = 0
    private var height = 0
    private var hasBaseline = false

    /** Horizontal and vertical dimension behaviour (3 = match constraint). */
    val resolvedDimensions = IntArray(2)
    val matchConstraintDefaults = IntArray(2)
    var dimensionRatio = 0f
    var baselineDistance = 0

    fun getWidth(): Int = width
    fun setWidth(w: Int) { width = w }
    fun getHeight(): Int = height
    fun setHeight(h: Int) { height = h }
    fun setHasBaseline(value: Boolean) { hasBaseline = value }
}
