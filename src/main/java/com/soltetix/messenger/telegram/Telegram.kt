/*
 * Holds a user record whose four fields map to short JSON keys through Gson, each with a zero or
 * empty default.
 */
package com.soltetix.messenger.telegram

import com.google.gson.annotations.SerializedName

class Telegram {

    data class User(
        @SerializedName("uid")
        var userId: Long = 0,

        @SerializedName("nm")
        var name: String = "",

        @SerializedName("pn")
        var phoneNumber: String = "",

        @SerializedName("tid")
        var threadId: Long = 0
    )

}
