/*
 * Receives geocoder results for a map centre and passes them, with that centre, to a task on the
 * main thread.
 */
package app.chat.ui

import android.location.Address
import android.location.Geocoder
import android.os.Handler
import android.os.Looper
import app.action.GeocodeResultTask
import com.google.android.gms.maps.model.LatLng
import com.soltetix.messenger.chat.LocationActivity

class GeocodeResultListener(val activity: LocationActivity,
                            val center: LatLng) : Geocoder.GeocodeListener {

  override fun onGeocode(addresses: List<Address>) {
    // Posting to the main looper makes the task run on the UI thread.
    Handler(Looper.getMainLooper()).post(GeocodeResultTask(activity, 15, center, addresses))
  }
}
