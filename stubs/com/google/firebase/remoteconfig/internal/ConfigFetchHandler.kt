// Stand-in for Remote Config's fetch handler: the backend is Google's server, so a fetch fails as without a network.
package com.google.firebase.remoteconfig.internal

import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import java.io.IOException
import java.util.Date

class ConfigFetchHandler {
    class FetchResponse(val fetchTime: Date, val configs: ConfigContainer?)

    fun fetch(): Task<FetchResponse?> = c(this, Date(), Tasks.forResult(null))

    companion object {
        @JvmStatic
        fun c(handler: ConfigFetchHandler, fetchTime: Date, task: Task<*>): Task<FetchResponse?> =
            Tasks.forException(IOException("No network connection to the Remote Config backend"))

        @JvmStatic
        fun d(handler: ConfigFetchHandler, customHeaders: HashMap<String, String>, task: Task<*>): Task<FetchResponse?> =
            c(handler, Date(), task)

        /** The response carrying the container it fetched. */
        @JvmStatic
        fun b(response: FetchResponse, container: ConfigContainer): Task<FetchResponse> =
            Tasks.forResult(FetchResponse(response.fetchTime, container))
    }
}
