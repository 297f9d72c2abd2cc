package app.collections

import app.messaging.CalculatorOnboardingBinding

/** A live, read-only list view of the holder's primary list. */
class ListView(private val owner: CalculatorOnboardingBinding) : AbstractList<Any?>() {
    override val size: Int get() = (owner.primary as List<*>).size

    override fun get(index: Int): Any? = (owner.primary as List<*>)[index]
}
