// Stand-in for androidx.core ResourcesCompat.getDrawable: the same helper as res.ResourceDrawables.
package res

typealias DrawableHelper = ResourceDrawables
