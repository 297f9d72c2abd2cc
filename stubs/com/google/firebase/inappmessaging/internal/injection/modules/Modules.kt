// Stand-in for In-App Messaging's injection modules: the engagement-metrics transport hand-off and the programmatic trigger stream.
package com.google.firebase.inappmessaging.internal.injection.modules

import com.google.android.datatransport.Event
import com.google.android.datatransport.Transport
import com.google.firebase.inappmessaging.internal.ProgramaticContextualTriggers
import io.reactivex.FlowableEmitter

class TransportClientModule {
    companion object {
        @JvmStatic
        fun a(transport: Transport<ByteArray>, bytes: ByteArray) {
            transport.send(Event.ofData(bytes))
        }
    }
}

/** Programmatic triggers reach the subscribed emitter through [listener]. */
class ProgrammaticContextualTriggerFlowableModule {
    var listener: ProgramaticContextualTriggers.Listener? = null

    companion object {
        @JvmStatic
        fun a(emitter: FlowableEmitter<String>, name: String) {
            emitter.onNext(name)
        }

        @JvmStatic
        fun b(module: ProgrammaticContextualTriggerFlowableModule, emitter: FlowableEmitter<String>) {
            module.listener = ProgramaticContextualTriggers.Listener { a(emitter, it) }
        }
    }
}
