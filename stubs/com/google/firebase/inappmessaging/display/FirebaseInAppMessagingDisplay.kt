// Stand-in for In-App Messaging's display component: keeps the messages it was asked to show, with the activity they were for.
package com.google.firebase.inappmessaging.display

import android.app.Activity
import com.google.firebase.inappmessaging.FirebaseInAppMessagingDisplayCallbacks
import com.google.firebase.inappmessaging.model.InAppMessage

class FirebaseInAppMessagingDisplay {
    val shown = ArrayList<Pair<InAppMessage, String>>()

    companion object {
        @JvmStatic
        fun a(display: FirebaseInAppMessagingDisplay, activity: Activity, message: InAppMessage, callbacks: FirebaseInAppMessagingDisplayCallbacks) {
            synchronized(display.shown) { display.shown.add(message to activity.javaClass.name) }
        }
    }
}
