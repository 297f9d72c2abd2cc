// Stands in for Apache HttpCore's org.apache.http.util.Args (renamed), calling the real one
package E3

import org.apache.http.util.Args

object Preconditions {
    @JvmStatic fun <T> notNull(argument: T?, name: String): T? = Args.notNull(argument, name)
}
