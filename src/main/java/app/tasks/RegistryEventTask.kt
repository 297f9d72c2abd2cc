package app.tasks

import androidx.fragment.app.j0_2
import androidx.fragment.app.u0_2
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleRegistry
import collections.ElementMap

/**
 * Mode 0 updates a state subject, mode 1 tells a transition callback that its shared elements have
 * ended, and mode 2 sends a lifecycle event at most once.
 */
class RegistryEventTask : Runnable {
    @JvmField val mode: Int
    @JvmField val listener: Any?
    @JvmField val source: Any?
    @JvmField var dispatched: Boolean = false
    /** Mode 1's shared elements, by transition name. */
    @JvmField var elements: ElementMap? = null

    constructor(registry: LifecycleRegistry, event: Lifecycle.Event) {
        mode = 2

        listener = registry
        source = event
    }

    constructor(owner: StateOwner, subject: StateSubject, dispatched: Boolean) {
        mode = 0
        listener = subject
        source = owner
        this.dispatched = dispatched
    }

    constructor(first: u0_2, second: u0_2, dispatched: Boolean, elements: ElementMap) {
        mode = 1
        listener = first
        source = second
        this.dispatched = dispatched
        this.elements = elements
    }

    override fun run() {
        when (mode) {
            0 -> (source as StateOwner).handler.update(listener as StateSubject, dispatched)
            1 -> {
                val first = listener as u0_2
                val second = source as u0_2
                val fragmentHelper = j0_2.a
                // The dispatched flag chooses which entry's enter transition callback is told
                // that the shared elements have ended: second when set, first otherwise.
                val callback = if (dispatched) {
                    second.c.getEnterTransitionCallback()
                } else {
                    first.c.getEnterTransitionCallback()
                }
                callback?.onSharedElementEnd(ArrayList(elements!!.keys), ArrayList(elements!!.values), null)
            }
            else -> {
                // The flag makes the event fire at most once, even if this runnable is posted or
                // run more than once.
                if (!dispatched) {
                    (listener as LifecycleRegistry).handleLifecycleEvent(source as Lifecycle.Event)
                    dispatched = true
                }
            }
        }
    }
}
