package com.soltetix.messenger

import androidx.localbroadcastmanager.content.LocalBroadcastManager
import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin
import org.robolectric.util.ReflectionHelpers

/**
 * Each test starts the app as a new process would: LocalBroadcastManager's singleton, which outlives
 * a test in this JVM, doesn't carry the previous test's app and receivers into the next one.
 */
class FreshProcess : TestEnvironmentLifecyclePlugin {
    override fun onSetupApplicationState() =
        ReflectionHelpers.setStaticField(LocalBroadcastManager::class.java, "mInstance", null)
}
