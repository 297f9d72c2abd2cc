// Stands in for a number helper (the standard library's coerceAtLeast) under its renamed name.
package numbers

object NumberUtil {
    @JvmStatic
    fun atLeast(value: Long, minimum: Long): Long = if (value < minimum) minimum else value
}
