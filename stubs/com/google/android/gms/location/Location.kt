// Stand-in for Play services' fused location provider: answers from the platform's LocationManager (Play services aren't on the device).
package com.google.android.gms.location

import android.annotation.SuppressLint
import android.content.Context
import android.location.Location
import android.location.LocationListener
import android.location.LocationManager
import android.os.Looper
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks

object LocationServices {
    @JvmStatic
    fun getFusedLocationProviderClient(context: Context) = FusedLocationProviderClient(context)
}

class LocationRequest private constructor() {
    var interval = 3_600_000L
        private set
    var priority = 102
        private set

    fun setInterval(millis: Long): LocationRequest = apply { interval = millis }

    fun setPriority(priority: Int): LocationRequest = apply { this.priority = priority }

    companion object {
        @JvmStatic
        fun create() = LocationRequest()
    }
}

class LocationResult(val locations: List<Location>) {
    val lastLocation: Location?
        get() = locations.lastOrNull()
}

abstract class LocationCallback {
    open fun onLocationResult(result: LocationResult) {}
}

@SuppressLint("MissingPermission")
class FusedLocationProviderClient(context: Context) {
    private val manager = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager
    private val listeners = HashMap<LocationCallback, LocationListener>()

    /** The newest of the enabled providers' last known locations, or null. */
    val lastLocation: Task<Location?>
        get() = try {
            Tasks.forResult(manager.getProviders(true).mapNotNull { manager.getLastKnownLocation(it) }.maxByOrNull { it.time })
        } catch (e: SecurityException) {
            Tasks.forException(e)
        }

    /** Priority 100 (high accuracy) listens to GPS, any other to the network provider. */
    fun requestLocationUpdates(request: LocationRequest, callback: LocationCallback, looper: Looper): Task<Void?> {
        val provider = if (request.priority == 100) LocationManager.GPS_PROVIDER else LocationManager.NETWORK_PROVIDER
        return try {
            removeLocationUpdates(callback)
            val listener = LocationListener { callback.onLocationResult(LocationResult(listOf(it))) }
            manager.requestLocationUpdates(provider, request.interval, 0f, listener, looper)
            synchronized(listeners) { listeners[callback] = listener }
            Tasks.forResult(null)
        } catch (e: RuntimeException) {
            Tasks.forException(e)
        }
    }

    fun removeLocationUpdates(callback: LocationCallback): Task<Void?> {
        synchronized(listeners) { listeners.remove(callback) }?.let { manager.removeUpdates(it) }
        return Tasks.forResult(null)
    }
}
