package topics

/** The platform topics provider (mode 1 passes the record-observation flag), under the name the topics client uses. */
typealias TopicsManagerProvider = TopicsRequestBuilder
