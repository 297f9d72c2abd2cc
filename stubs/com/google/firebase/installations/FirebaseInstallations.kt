// Stand-in for Firebase Installations: the installation id is made and kept locally (no registration with Google's servers).
package com.google.firebase.installations

import java.util.UUID

class FirebaseInstallations {
    @Volatile
    var id: String? = null

    companion object {
        @JvmStatic
        fun d(installations: FirebaseInstallations) {
            synchronized(installations) {
                if (installations.id == null) installations.id = UUID.randomUUID().toString()
            }
        }
    }
}

class InstallationTokenResult(val token: String, val tokenExpirationTimestamp: Long)
