// Stand-in for Remote Config's realtime-update client: the stream is Google's server, so opening it fails as without a network; changed keys are computed locally.
package com.google.firebase.remoteconfig.internal

import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import java.io.IOException

class ConfigRealtimeHttpClient {
    companion object {
        @JvmStatic
        fun a(client: ConfigRealtimeHttpClient, connection: Task<*>, task: Task<*>): Task<Any?> =
            Tasks.forException(IOException("No network connection to the Remote Config realtime backend", connection.exception))

        /** The keys whose values differ between the fetched and the active configs. */
        @JvmStatic
        fun b(
            client: ConfigRealtimeHttpClient,
            fetchedTask: Task<out ConfigContainer?>,
            activatedTask: Task<out ConfigContainer?>,
            task: Task<*>,
        ): Task<Set<String>> {
            val fetched = (if (fetchedTask.isSuccessful) fetchedTask.result?.configs else null).orEmpty()
            val active = (if (activatedTask.isSuccessful) activatedTask.result?.configs else null).orEmpty()
            return Tasks.forResult((fetched.keys + active.keys).filterTo(HashSet()) { fetched[it] != active[it] })
        }
    }
}
