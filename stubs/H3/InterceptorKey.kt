// Stands in for kotlin.coroutines.ContinuationInterceptor.Key (renamed)
package H3

object InterceptorKey {
    @JvmField val INSTANCE: kotlin.coroutines.CoroutineContext.Key<kotlin.coroutines.ContinuationInterceptor> =
        kotlin.coroutines.ContinuationInterceptor
}
