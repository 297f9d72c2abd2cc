// Stand-in for constraintlayout's ConstraintWidgetContainer: children, minimum size and optimisation level.
package app.widgets

class WidgetContainer : Widget() {
    class SystemLayout {
        var isDirty = false
    }

    val children = ArrayList<Widget>()
    val systemLayout = SystemLayout()
    var minWidth = 0
    var minHeight = 0
    var optimizationLevel = 0

    /** Marks the container's layout for a new solve after a change of its children or size. */
    fun updateHierarchy() {
        systemLayout.isDirty = true
    }
}
