// Stands in for lifecycle's renamed ProcessLifecycleOwner: its counters, flags and registry (e = handleLifecycleEvent).
package androidx.lifecycle

class H_2 : LifecycleOwner {
    class Registry(owner: LifecycleOwner) : LifecycleRegistry(owner) {
        fun e(event: m_2) = handleLifecycleEvent(event)
    }

    @JvmField var a = 0
    @JvmField var b = 0
    @JvmField var c = true
    @JvmField var d = true
    @JvmField val g = Registry(this)

    override fun getLifecycle(): Lifecycle = g
}
