// Stands in for PerfMark (renamed): task tracing with no backend, as PerfMark has by default.
package tracing

object Tracer {
    @JvmField val impl: Any = Any()

    @JvmStatic
    fun startTask() {}
}
