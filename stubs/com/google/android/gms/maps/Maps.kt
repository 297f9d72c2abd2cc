// Stand-in for the Google Maps SDK: map tiles need Google's servers, so the map fragment shows a plain view that reports the camera position it was given.
package com.google.android.gms.maps

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.google.android.gms.maps.model.CameraPosition
import com.google.android.gms.maps.model.LatLng
import java.util.Locale

fun interface OnMapReadyCallback {
    fun onMapReady(googleMap: GoogleMap)
}

class CameraUpdate internal constructor(internal val target: LatLng)

object CameraUpdateFactory {
    @JvmStatic
    fun newLatLng(latLng: LatLng) = CameraUpdate(latLng)
}

class GoogleMap internal constructor(private val view: TextView) {
    var cameraPosition = CameraPosition(LatLng(0.0, 0.0), 2f)
        private set
    private var cameraIdleListener: OnCameraIdleListener? = null

    init {
        show()
    }

    fun moveCamera(update: CameraUpdate) {
        cameraPosition = CameraPosition(update.target, cameraPosition.zoom)
        show()
        cameraIdleListener?.onCameraIdle()
    }

    fun setOnCameraIdleListener(listener: OnCameraIdleListener?) {
        cameraIdleListener = listener
    }

    private fun show() {
        view.text = String.format(Locale.US, "%.6f, %.6f", cameraPosition.target.latitude, cameraPosition.target.longitude)
    }

    fun interface OnCameraIdleListener {
        fun onCameraIdle()
    }
}

class SupportMapFragment : Fragment() {
    private var map: GoogleMap? = null
    private val pending = ArrayList<OnMapReadyCallback>()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        TextView(inflater.context).apply { gravity = Gravity.CENTER }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val ready = GoogleMap(view as TextView)
        map = ready
        pending.forEach { it.onMapReady(ready) }
        pending.clear()
    }

    override fun onDestroyView() {
        map = null
        super.onDestroyView()
    }

    fun getMapAsync(callback: OnMapReadyCallback) {
        map?.let { callback.onMapReady(it) } ?: pending.add(callback)
    }
}
