// Stands in for constraintlayout's renamed BasicMeasure.Measurer (b = measure a widget into a measure).
package androidx.constraintlayout.widget

interface e_2 {
    fun b(widget: Any, measure: Any)
}
