// Stand-in for Remote Config's rollouts subscriptions: tells each subscriber the active configs now and on each activation.
package com.google.firebase.remoteconfig.internal.rollouts

import com.google.android.gms.tasks.Task
import com.google.firebase.remoteconfig.internal.ConfigContainer
import com.google.firebase.remoteconfig.interop.rollouts.RolloutsStateSubscriber
import java.util.concurrent.CopyOnWriteArraySet

class RolloutsStateSubscriptionsHandler {
    private val subscribers = CopyOnWriteArraySet<RolloutsStateSubscriber>()

    fun register(activated: Task<out ConfigContainer?>, subscriber: RolloutsStateSubscriber) {
        subscribers.add(subscriber)
        activated.addOnSuccessListener({ it.run() }) { container -> if (container != null) a(this, activated, subscriber, container) }
    }

    fun publish(container: ConfigContainer) {
        for (subscriber in subscribers) subscriber.onRolloutsStateChanged(container.configs)
    }

    companion object {
        @JvmStatic
        fun a(handler: RolloutsStateSubscriptionsHandler, task: Task<*>, subscriber: RolloutsStateSubscriber, container: ConfigContainer) {
            subscriber.onRolloutsStateChanged(container.configs)
        }
    }
}
