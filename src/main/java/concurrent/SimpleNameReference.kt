/*
 * Zero-argument property reference whose value is the simple class name of its bound receiver;
 * invoke returns the same, and an unbound receiver throws NullPointerException.
 */
package concurrent

import kotlin.jvm.internal.PropertyReference0Impl
import kotlin.jvm.internal.Reflection
import kotlin.reflect.KCallable

class SimpleNameReference(receiver: Any?, owner: Class<out Any>, name: String, signature: String, flags: Int) : PropertyReference0Impl(receiver, owner, name, signature,flags) {
    override fun get(): Any? = receiver!!::class.java.simpleName
    override fun invoke(): Any? = get()
    override fun computeReflected(): KCallable<*> = Reflection.property0(this)
}
