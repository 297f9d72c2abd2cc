/*
 * Mode 1 builds the request with the caller's shouldRecordObservation flag, and every other mode
 * falls back to the default request.
 */
package topics

import android.adservices.topics.GetTopicsRequest
import android.adservices.topics.TopicsManager

class TopicsRequestBuilder(
    topicsManager: TopicsManager,
    val mode: Int,
) : TopicsProvider(topicsManager) {

    override fun buildRequest(request: TopicsRequest): GetTopicsRequest {
        return when (mode) {
            1 -> GetTopicsRequest.Builder()
                .setShouldRecordObservation(request.shouldRecordObservation)
                .build()
            else -> super.buildRequest(request)
        }
    }
}
