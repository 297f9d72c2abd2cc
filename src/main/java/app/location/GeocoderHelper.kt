package app.location

import android.location.Geocoder
import android.os.Build
import androidx.annotation.RequiresApi

object GeocoderHelper {
    /** Looks up the single best address at a point; the answer arrives at [listener]. */
    @RequiresApi(Build.VERSION_CODES.TIRAMISU)
    @JvmStatic
    fun getFromLocation(geocoder: Geocoder, latitude: Double, longitude: Double, listener: Geocoder.GeocodeListener) =
        geocoder.getFromLocation(latitude, longitude, 1, listener)
}
