// Stand-in for Firebase Remote Config: serves the defaults XML the app hands it and the values activated over them; fetching needs Google's servers, so a fetch fails as without a network and the defaults stay.
package com.google.firebase.remoteconfig

import android.content.Context
import android.content.res.XmlResourceParser
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import com.google.firebase.remoteconfig.internal.ConfigContainer
import com.google.firebase.remoteconfig.internal.ConfigFetchHandler
import com.google.firebase.remoteconfig.internal.rollouts.RolloutsStateSubscriptionsHandler
import com.google.firebase.remoteconfig.interop.rollouts.RolloutsStateSubscriber
import java.util.concurrent.Executor

class FirebaseRemoteConfig private constructor(private val context: Context) {
    private val defaults = HashMap<String, String>()
    private val fetchHandler = ConfigFetchHandler()
    private val rollouts = RolloutsStateSubscriptionsHandler()
    @Volatile private var fetched: Task<ConfigContainer?> = Tasks.forResult(null)
    @Volatile private var activated: Task<ConfigContainer?> = Tasks.forResult(null)
    @Volatile var settings: FirebaseRemoteConfigSettings = FirebaseRemoteConfigSettings.Builder().build()
        private set

    fun setConfigSettingsAsync(settings: FirebaseRemoteConfigSettings): Task<Void?> {
        this.settings = settings
        return Tasks.forResult(null)
    }

    /** Reads `<defaultsMap><entry><key/><value/></entry></defaultsMap>` from res/xml. */
    fun setDefaultsAsync(resourceId: Int): Task<Void?> {
        val values = HashMap<String, String>()
        val parser = context.resources.getXml(resourceId)
        try {
            var tag: String? = null
            var key: String? = null
            var value: String? = null
            var event = parser.eventType
            while (event != XmlResourceParser.END_DOCUMENT) {
                when (event) {
                    XmlResourceParser.START_TAG -> tag = parser.name
                    XmlResourceParser.TEXT -> when (tag) {
                        "key" -> key = parser.text
                        "value" -> value = parser.text
                    }
                    XmlResourceParser.END_TAG -> {
                        tag = null
                        if (parser.name == "entry") {
                            key?.let { values[it] = value ?: "" }
                            key = null
                            value = null
                        }
                    }
                }
                event = parser.next()
            }
        } finally {
            parser.close()
        }
        synchronized(defaults) {
            defaults.clear()
            defaults.putAll(values)
        }
        return Tasks.forResult(null)
    }

    fun fetchAndActivate(): Task<Boolean> =
        fetchHandler.fetch()
            .onSuccessTask(direct) { response -> fetched = Tasks.forResult(response?.configs); Tasks.forResult<Void?>(null) }
            .continueWithTask(direct) { activate() }

    fun activate(): Task<Boolean> {
        val f = fetched
        val a = activated
        return Tasks.whenAllComplete(f, a).continueWithTask(direct) { h(this, f, a, it) }
    }

    fun getString(key: String): String =
        activated.result?.configs?.get(key) ?: synchronized(defaults) { defaults[key] } ?: ""

    fun getBoolean(key: String): Boolean = getString(key).lowercase() in TRUE_VALUES

    fun registerRolloutsStateSubscriber(subscriber: RolloutsStateSubscriber) {
        rollouts.register(activated, subscriber)
    }

    companion object {
        private val TRUE_VALUES = setOf("1", "true", "t", "yes", "y", "on")
        private val direct = Executor { it.run() }
        private var instance: FirebaseRemoteConfig? = null

        @JvmStatic
        @Synchronized
        fun getInstance(): FirebaseRemoteConfig =
            instance ?: FirebaseRemoteConfig(applicationContext()).also { instance = it }

        /** The running application, as Firebase finds it at start-up. */
        private fun applicationContext(): Context =
            Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null) as Context

        /** Activates the fetched configs when they are newer than the active ones; answers whether it did. */
        @JvmStatic
        fun h(
            config: FirebaseRemoteConfig,
            fetchedTask: Task<out ConfigContainer?>,
            activatedTask: Task<out ConfigContainer?>,
            task: Task<*>,
        ): Task<Boolean> {
            val fetched = (if (fetchedTask.isSuccessful) fetchedTask.result else null) ?: return Tasks.forResult(false)
            val active = if (activatedTask.isSuccessful) activatedTask.result else null
            if (active != null && !fetched.fetchTime.after(active.fetchTime)) return Tasks.forResult(false)
            config.activated = Tasks.forResult(fetched)
            config.rollouts.publish(fetched)
            return Tasks.forResult(true)
        }

        /** The stored task's result, once the other one has finished. */
        @JvmStatic
        fun d(stored: Task<*>, finished: Task<*>): Any? = stored.result
    }
}
