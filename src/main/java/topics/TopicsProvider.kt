/*
 * Turns a TopicsRequest into a platform GetTopicsRequest and suspends until TopicsManager answers.
 * It then copies each returned topic's taxonomy version, model version and id into a TopicEntry
 * inside Topics. Subclasses change only buildRequest; the default ignores the request and uses an
 * empty builder.
 */
package topics

import android.adservices.topics.GetTopicsRequest
import android.adservices.topics.GetTopicsResponse
import android.adservices.topics.TopicsManager

import executors.CallbackExecutor
import kotlinx.coroutines.suspendCancellableCoroutine
import outcome.ContinuationOutcomeReceiver

abstract class TopicsProvider(val topicsManager: TopicsManager) {

    open fun buildRequest(request: TopicsRequest): GetTopicsRequest {
        return GetTopicsRequest.Builder().build()
    }

    open suspend fun getTopics(request: TopicsRequest): Topics {
        val getTopicsRequest = buildRequest(request)
        val response = suspendCancellableCoroutine<GetTopicsResponse> {
            topicsManager.getTopics(getTopicsRequest, CallbackExecutor(1), ContinuationOutcomeReceiver(it))
        }
        val topics = mutableListOf<TopicEntry>()
        response.topics.forEach { topics.add(TopicEntry(it.taxonomyVersion, it.modelVersion, it.topicId)) }
        return Topics(topics)
    }
}
