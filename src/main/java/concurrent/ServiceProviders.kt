/*
 * Builds once, on first use, a fixed list holding one DefaultServiceProvider, and turns any
 * failure while creating it into a ServiceConfigurationError.
 */
package concurrent

import providers.DefaultServiceProvider
import java.util.Arrays
import java.util.ServiceConfigurationError

object ServiceProviders {
    @JvmField
    val providers: Collection<Any> =
        run { val iterator = try {
                Arrays.asList(DefaultServiceProvider()).iterator()
            } catch (e: Throwable) {
                throw ServiceConfigurationError(e.message, e)
            }
            iterator.asSequence().toList()
        }
}
