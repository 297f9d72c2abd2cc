// Stands in for Kotlin's collections helpers (renamed): firstOrNull
package E3

object j_2 {
    @JvmStatic fun <T> Y(list: List<T>): T? = if (list.isEmpty()) null else list[0]
}
