/*
 * Holds a list of topic entries. Equality ignores order but requires equal sizes, and hashCode
 * uses the list in its given order.
 */
package topics

import java.util.Objects

class Topics(val topicList: List<TopicEntry>) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is Topics) return false
        return topicList.size == other.topicList.size && HashSet(topicList) == HashSet(other.topicList)
    }

    override fun hashCode(): Int = Objects.hash(topicList)

    override fun toString(): String = "Topics=$topicList"
}
