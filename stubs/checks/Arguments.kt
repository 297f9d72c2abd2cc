// Stands in for Apache HttpCore's Args (renamed): argument checks.
package checks

object Arguments {
    @JvmStatic
    fun <T> notNull(argument: T?, name: String): T = argument ?: throw IllegalArgumentException("$name may not be null")
}
