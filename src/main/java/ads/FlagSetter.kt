/*
 * Used as a dialog callback that sets the shared flag to true when invoked, whatever its index.
 */
package ads

import kotlin.jvm.internal.Ref

class FlagSetter(
    val flagRef: Ref.BooleanRef,
    val index: Int,
) : () -> Unit {
    override fun invoke() {
        when (index) {
            0 -> flagRef.element = true
            1 -> flagRef.element = true
            else -> flagRef.element = true
        }
    }
}
