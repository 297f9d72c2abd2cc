// Stand-in for androidx.privacysandbox.ads.adservices.topics.GetTopicsRequest: who asks, and whether the call counts as an observation.
package topics

class TopicsRequest(val adsSdkName: String = "", val shouldRecordObservation: Boolean = false)
