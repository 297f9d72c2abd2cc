// Stand-in for androidx.privacysandbox.ads MeasurementManager's platform client (Android AdServices, absent here).
package app.measurement

import android.content.Context
import android.net.Uri
import android.view.InputEvent

@Suppress("UNUSED_PARAMETER")
class MeasurementClient(context: Context) {
    /** 0: the measurement API is disabled on this device (no AdServices). */
    suspend fun getMeasurementApiStatus(): Int = 0

    /** With the API disabled, registrations are dropped, as the platform does. */
    suspend fun registerSource(attributionSource: Uri, inputEvent: InputEvent?) {}

    suspend fun registerTrigger(trigger: Uri) {}
}
