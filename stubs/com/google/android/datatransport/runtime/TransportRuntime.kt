// Stand-in for datatransport's runtime: transports encode each event and schedule it into an on-device store (nothing is uploaded).
package com.google.android.datatransport.runtime

import android.content.Context
import com.google.android.datatransport.Encoding
import com.google.android.datatransport.Event
import com.google.android.datatransport.Transformer
import com.google.android.datatransport.Transport
import com.google.android.datatransport.cct.CCTDestination
import com.google.android.datatransport.runtime.scheduling.DefaultScheduler
import com.google.android.datatransport.runtime.scheduling.persistence.EventStore
import com.google.android.datatransport.runtime.synchronization.SynchronizationGuard

class TransportContext(val backendName: String, val transportName: String)

class EventInternal(val transportName: String, val encoding: String, val payload: ByteArray, val eventMillis: Long)

class TransportFactory internal constructor(private val destination: CCTDestination, private val scheduler: DefaultScheduler) {
    fun <T> getTransport(name: String, payloadType: Class<T>, encoding: Encoding, transformer: Transformer<in T, *>): Transport<T> =
        object : Transport<T> {
            override fun send(event: Event<T>) {
                val bytes = transformer.apply(event.payload) as ByteArray
                DefaultScheduler.b(
                    scheduler,
                    TransportContext(destination.name, name),
                    { },
                    EventInternal(name, encoding.name, bytes, System.currentTimeMillis()),
                )
            }
        }
}

class TransportRuntime private constructor() {
    private val store = EventStore()
    private val scheduler = DefaultScheduler(SynchronizationGuard(), store)

    fun newFactory(destination: CCTDestination) = TransportFactory(destination, scheduler)

    companion object {
        @Volatile
        private var instance: TransportRuntime? = null

        @JvmStatic
        fun initialize(context: Context) {
            synchronized(this) { if (instance == null) instance = TransportRuntime() }
        }

        @JvmStatic
        fun getInstance(): TransportRuntime = instance ?: throw IllegalStateException("Not initialized!")
    }
}
