// Stands in for Glide's renamed pre-API-24 connectivity monitor: i = the executor its checks run on.
package com.bumptech.glide.manager

import android.content.Context
import android.net.ConnectivityManager
import java.util.concurrent.Executor
import java.util.concurrent.Executors

class r_2(context: Context, private val listener: ConnectivityMonitor.ConnectivityListener) {
    private val connectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
    @JvmField var connected = isConnected()

    @Suppress("DEPRECATION")
    fun isConnected(): Boolean = connectivityManager.activeNetworkInfo?.isConnected == true

    /** Re-reads connectivity and tells the listener when it changed. */
    fun check() {
        val now = isConnected()
        if (now != connected) {
            connected = now
            listener.onConnectivityChanged(now)
        }
    }

    companion object {
        @JvmField val i: Executor = Executors.newSingleThreadExecutor()
    }
}
