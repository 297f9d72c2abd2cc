// Stand-in for Play Billing's internal log records: API failure (zzga), API success (zzge), client info (zzgu) and the record sent (zzhe) with its builder (zzhd).
package com.google.android.gms.internal.play_billing

data class zzga(val reason: Int, val apiType: Int, val responseCode: Int, val debugMessage: String)

data class zzge(val apiType: Int)

class zzgu

class zzhe internal constructor(val clientInfo: zzgu?, val failure: zzga?, val success: zzge?) {
    companion object {
        @JvmStatic
        fun zzy(): zzhd = zzhd()
    }
}

class zzhd internal constructor() {
    private var clientInfo: zzgu? = null
    private var failure: zzga? = null
    private var success: zzge? = null

    fun zzn(info: zzgu?): zzhd = apply { clientInfo = info }

    fun zzl(event: zzga?): zzhd = apply { failure = event }

    fun zzm(event: zzge?): zzhd = apply { success = event }

    fun zzf(): Any = zzhe(clientInfo, failure, success)
}
