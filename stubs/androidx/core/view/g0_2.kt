// Stands in for androidx.core's View.allViews sequence block (renamed): yields the view, then every view under it, depth first.
package androidx.core.view

import android.view.View
import android.view.ViewGroup
import sequences.StepIterator
import kotlin.coroutines.Continuation

class g0_2(private val view: View, @Suppress("UNUSED_PARAMETER") completion: Continuation<Any?>?) : Function2<Any?, Any?, Any?> {
    private val block: suspend StepIterator.() -> Unit = {
        val stack = ArrayDeque<View>()
        stack.addLast(view)
        while (stack.isNotEmpty()) {
            val v = stack.removeLast()
            yield(v)
            if (v is ViewGroup) for (i in v.childCount - 1 downTo 0) stack.addLast(v.getChildAt(i))
        }
    }

    @Suppress("UNCHECKED_CAST")
    override fun invoke(receiver: Any?, continuation: Any?): Any? =
        (block as Function2<Any?, Any?, Any?>).invoke(receiver, continuation)
}
