package app.topics

import adservices.AdServicesVersion
import android.adservices.topics.TopicsManager
import android.content.Context
import android.os.Build
import com.google.common.util.concurrent.ListenableFuture
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.guava.asListenableFuture
import topics.Topics
import topics.TopicsManagerProvider
import topics.TopicsProvider
import topics.TopicsRequest

/**
 * Wraps a TopicsProvider so callers receive a ListenableFuture instead of calling the provider
 * directly.
 */
class TopicsClient(val service: TopicsProvider) {
    /**
     * Each call starts a new scope on the main dispatcher; the future completes with the
     * provider's result or fails with its exception.
     */
    fun getTopics(request: TopicsRequest): ListenableFuture<Topics> =
        CoroutineScope(Dispatchers.Main).async { service.getTopics(request) }.asListenableFuture()

    companion object {
        @JvmStatic
        fun create(context: Context): TopicsClient? =
            when {
                Build.VERSION.SDK_INT >= 30 && AdServicesVersion.version() >= 5 ->
                    TopicsManagerProvider(context.getSystemService(TopicsManager::class.java)!!, 1)

                Build.VERSION.SDK_INT >= 30 && AdServicesVersion.version() == 4 ->
                    TopicsManagerProvider(context.getSystemService(TopicsManager::class.java)!!, 0)

                else -> null
            }?.let { TopicsClient(it) }
    }
}
