// Stand-in for Google's datatransport API: transports, events, encodings, transformers. Events are kept on the device; the upload backend is Google's server.
package com.google.android.datatransport

class Event<T> private constructor(val payload: T) {
    companion object {
        @JvmStatic
        fun <T> ofData(payload: T): Event<T> = Event(payload)
    }
}

class Encoding private constructor(val name: String) {
    companion object {
        @JvmStatic
        fun of(name: String) = Encoding(name)
    }
}

fun interface Transformer<T, U> {
    fun apply(input: T): U
}

fun interface TransportScheduleCallback {
    fun onSchedule(error: Exception?)
}

interface Transport<T> {
    fun send(event: Event<T>)
}
