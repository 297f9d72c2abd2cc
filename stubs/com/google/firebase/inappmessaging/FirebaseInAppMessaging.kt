// Stand-in for Firebase In-App Messaging: campaigns come from Google's servers, so only a triggered message handed to it is shown, through the display set.
package com.google.firebase.inappmessaging

import com.google.firebase.inappmessaging.model.TriggeredInAppMessage

class FirebaseInAppMessaging {
    @Volatile
    var display: FirebaseInAppMessagingDisplay? = null

    companion object {
        @JvmStatic
        fun showTriggeredMessage(messaging: FirebaseInAppMessaging, message: TriggeredInAppMessage?) {
            if (message != null) messaging.display?.displayMessage(message.inAppMessage, object : FirebaseInAppMessagingDisplayCallbacks {})
        }
    }
}
