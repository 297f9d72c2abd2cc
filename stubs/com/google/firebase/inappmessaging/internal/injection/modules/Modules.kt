// Stand-in for In-App Messaging's injection modules: the engagement-metrics transport hand-off.
package com.google.firebase.inappmessaging.internal.injection.modules

import com.google.android.datatransport.Event
import com.google.android.datatransport.Transport

class TransportClientModule {
    companion object {
        @JvmStatic
        fun a(transport: Transport<ByteArray>, bytes: ByteArray) {
            transport.send(Event.ofData(bytes))
        }
    }
}

class ProgrammaticContextualTriggerFlowableModule
