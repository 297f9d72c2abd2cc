// Stand-in for datatransport's Clearcut destination: names the backend events are meant for.
package com.google.android.datatransport.cct

class CCTDestination private constructor(val name: String) {
    companion object {
        @JvmField
        val INSTANCE = CCTDestination("cct")
    }
}
