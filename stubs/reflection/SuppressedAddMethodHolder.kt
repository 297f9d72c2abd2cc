// Stands in for the standard library's reflective Throwable.addSuppressed lookup.
package reflection

import java.lang.reflect.Method

object SuppressedAddMethodHolder {
    @JvmField val addSuppressedMethod: Method? = Throwable::class.java.methods.firstOrNull {
        it.name == "addSuppressed" && it.parameterTypes.singleOrNull() == Throwable::class.java
    }
}
