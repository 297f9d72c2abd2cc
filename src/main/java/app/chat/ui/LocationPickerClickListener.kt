/*
 * Handles the location screen's buttons: type 0 fetches the last known location, and any other
 * type returns the map's centre as the result.
 */
package app.chat.ui

import android.app.Activity
import android.content.Intent
import android.view.View
import com.soltetix.messenger.chat.LocationActivity

class LocationPickerClickListener(val activity: LocationActivity,
                                  val type: Int) : View.OnClickListener {

  override fun onClick(v: View?) {
    when(type) {
      0 -> {
        activity.fetchLastLocation()
      }
      else -> {
        // If the map or its camera target is null, the click does nothing and the screen stays
        // open.
        activity.map?.cameraPosition?.target?.let {
          activity.setResult(Activity.RESULT_OK,
                  Intent().putExtra("com.soltetix.messenger.chat.EXTRA_LAT", it.latitude)
                          .putExtra("com.soltetix.messenger.chat.EXTRA_LNG", it.longitude))
          activity.finish()
        }
      }
    }
  }
}
