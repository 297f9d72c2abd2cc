// Stand-in for constraintlayout's BasicMeasure.Measure: the in/out record of one widget measurement.
package app.measure

class Measure {
    var horizontalBehavior = 0
    var verticalBehavior = 0
    var width = 0
    var height = 0
    var measuredWidth = 0
    var measuredHeight = 0
    var measuredBaseline = 0
    var hasBaseline = false
    var isMeasured = false
    var baselineDistance = 0
}
