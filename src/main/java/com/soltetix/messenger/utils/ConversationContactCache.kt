/*
 * Holds a contact record mapped to short Gson JSON keys; photoUri is the only nullable field.
 */
package com.soltetix.messenger.utils

import com.google.gson.annotations.SerializedName

class ConversationContactCache {

    data class Contact(
        @SerializedName("num")
        var number: String = "",

        @SerializedName("nm")
        var name: String = "",

        @SerializedName("ph")
        var photoUri: String? = null
    )

}
