// Stand-in for androidx.privacysandbox.ads.adservices.topics.Topic: one topic of the device's interests.
package topics

data class TopicEntry(val taxonomyVersion: Long, val modelVersion: Long, val topicId: Int)
