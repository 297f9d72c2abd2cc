/*
 * Lets the user pick a point on a map and returns it to the caller. Once the map is ready, the
 * camera moves to the device's last known location, and location permission is requested first if
 * needed. Each time the camera settles, its center is reverse-geocoded on a worker thread. The
 * address, or rounded coordinates when none is found, is shown only if the camera has not moved
 * since. The confirm button returns the camera center and the shown text with RESULT_OK. Request
 * code 1 ties the permission request to its result handler.
 */
package com.soltetix.messenger.chat

import android.Manifest.permission.ACCESS_COARSE_LOCATION
import android.Manifest.permission.ACCESS_FINE_LOCATION
import android.content.Intent
import android.content.pm.PackageManager
import android.location.Address
import android.location.Geocoder
import android.os.Bundle
import android.view.View
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import app.notify.BaseActivity
import bindings.PremiumSaleBinding
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationServices
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.LatLng
import com.soltetix.messenger.R
import java.io.IOException
import kotlin.math.roundToLong

class LocationActivity : BaseActivity(), OnMapReadyCallback {

    /**
     * Set in onCreate before any other member reads it.
     */
    lateinit var binding: PremiumSaleBinding

    /**
     * Null until onMapReady runs, and every use goes through ?. so calls made before then do
     * nothing.
     */
    var map: GoogleMap? = null
    /**
     * Created once fine location permission is granted; while it is null, each fetchLastLocation
     * call re-checks the permission.
     */
    var locationClient: FusedLocationProviderClient? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = PremiumSaleBinding.inflate(layoutInflater)
        setContentView(binding.root)

        setSupportActionBar(binding.toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        val mapFragment = supportFragmentManager.findFragmentById(R.id.map) as SupportMapFragment
        // The loaded map arrives later through onMapReady.
        mapFragment.getMapAsync(this)

        // Both buttons share onClick, which branches on the view id.
        binding.myLocation.setOnClickListener(::onClick)
        binding.button.setOnClickListener(::onClick)
    }

    override fun onMapReady(googleMap: GoogleMap) {
        this.map = googleMap
        fetchLastLocation()

        // Runs each time the camera settles after a pan or zoom; getFromLocation is a blocking
        // call, so it runs on a new thread and hands its result back to the UI thread.
        googleMap.setOnCameraIdleListener {
            val latLng = googleMap.cameraPosition.target
            Thread {
                try {
                    val geocoder = Geocoder(this)
                    // Asks for at most one result; an IOException drops this lookup and leaves the
                    // previous text in place.
                    val addresses = geocoder.getFromLocation(latLng.latitude, latLng.longitude, 1)

                    runOnUiThread {
                        binding.progress.visibility = View.VISIBLE

                        // latLng is the target captured when this lookup began, which lets
                        // updateAddressText tell whether the camera has moved since.
                        updateAddressText(latLng, addresses.orEmpty())
                    }
                } catch (ignored: IOException) {
                }
            }.start()
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        // Only request code 1, the one fetchLastLocation uses, retries the fetch, and only when
        // fine location was granted; a denial leaves the camera where it is.
        if (requestCode == 1 && ContextCompat.checkSelfPermission(this, ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            fetchLastLocation()
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    fun fetchLastLocation() {
        if (locationClient == null) {
            if (ContextCompat.checkSelfPermission(this, ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(
                    this,
                    arrayOf(ACCESS_FINE_LOCATION, ACCESS_COARSE_LOCATION),
                    1
                )
                return
            }
            locationClient = LocationServices.getFusedLocationProviderClient(this)
        }

        // A null last location leaves the camera where it is.
        locationClient?.lastLocation?.addOnSuccessListener { location ->
            if (location != null) {
                val latLng = LatLng(location.latitude, location.longitude)
                map?.moveCamera(CameraUpdateFactory.newLatLng(latLng))
            }
        }
    }

    private fun onClick(v: View) {
        when (v.id) {
            R.id.my_location -> fetchLastLocation()

            R.id.button -> {
                val cameraPosition = map?.cameraPosition
                // Before the map is ready there is no camera position, and the tap is ignored.
                val latLng = cameraPosition?.target ?: return

                // The address extra is whatever text is shown at the moment of the tap, even if a
                // lookup for the current position is still running.
                val intent = Intent()
                intent.putExtra("com.soltetix.messenger.chat.EXTRA_LAT", latLng.latitude)
                intent.putExtra("com.soltetix.messenger.chat.EXTRA_LNG", latLng.longitude)
                intent.putExtra("address", binding.address.text)

                setResult(RESULT_OK, intent)

                finish()
            }
        }
    }

    /**
     * Joins every address line of the first result with ", ", or falls back to rounded
     * coordinates. The text is applied only while latLng still equals the camera target, so
     * lookups that finish after the user has moved on are dropped. Rounding example: 52.5200066
     * gives 5252000.66, which rounds to 5252001 and becomes 52.52001.
     */
    fun updateAddressText(latLng: LatLng, addresses: List<Address>) {
        val address =
            if (addresses.isNotEmpty()) {
                val address = addresses[0]
                val stringBuilder = StringBuilder()
                // maxAddressLineIndex is -1 when the address has no lines, so the range is empty
                // and the text becomes an empty string.
                for (i in 0..address.maxAddressLineIndex) {
                    stringBuilder.append(address.getAddressLine(i))
                    if (i < address.maxAddressLineIndex) {
                        stringBuilder.append(", ")
                    }
                }
                stringBuilder.toString()
            } else {
                // Coordinates rounded to five decimal places
                ((latLng.latitude * 100000).roundToLong() / 100000.0).toString() + ", " +
                        ((latLng.longitude * 100000).roundToLong() / 100000.0).toString()
            }
        if (latLng == map?.cameraPosition?.target) {
            binding.progress.visibility = View.GONE
            binding.address.text = address
        }
    }

}
