// Stand-in for Firebase Cloud Messaging: Google's servers can't be had, so the token is one made on this machine, as a registered device has one.
package com.google.firebase.messaging

import android.util.Base64
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import java.security.SecureRandom

class FirebaseMessaging private constructor() {
    /** Made once, from random bytes, in the form of a registration token. */
    private val deviceToken: String = Base64.encodeToString(ByteArray(105).also { SecureRandom().nextBytes(it) },
        Base64.URL_SAFE or Base64.NO_WRAP or Base64.NO_PADDING)

    val token: Task<String?>
        get() = Tasks.forResult(deviceToken)

    companion object {
        private val instance = FirebaseMessaging()

        @JvmStatic
        fun getInstance(): FirebaseMessaging = instance
    }
}
