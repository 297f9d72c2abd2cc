package measurement

import adservices.Status
import android.content.Context
import android.net.Uri
import android.os.Build
import android.util.Log
import android.view.InputEvent
import app.measurement.MeasurementClient
import com.google.common.util.concurrent.ListenableFuture

public abstract class MeasurementManager {
    /**
     * Gets the status of Measurement API service.
     *
     * @return the API status code
     */
    public abstract fun getMeasurementApiStatusAsync(): ListenableFuture<Int>

    /**
     * Requests to register a source of the caller for measurement.
     *
     * @param attributionSource attribution source request from the caller
     * @param inputEvent InputEvent from where the user initiates the registration call
     */
    public abstract fun registerSourceAsync(attributionSource: Uri, inputEvent: InputEvent?): ListenableFuture<kotlin.Unit>

    /**
     * Requests to register a trigger for the caller for measurement use case.
     *
     * @param trigger trigger registration request from the caller
     */
    public abstract fun registerTriggerAsync(trigger: Uri): ListenableFuture<kotlin.Unit>?

    public companion object {
        // Returns null when the device is below SDK 30 or reports an AdServices version below 5,
        // so callers must handle a missing manager.
        @JvmStatic
        public fun create(context: Context): MeasurementManagerImpl? {
            // Status.adServicesVersion is read only on SDK 30 and above; lower levels log 0 in its
            // place.
            Log.d(
                "MeasurementManager",
                "AdServicesInfo.version=${if (Build.VERSION.SDK_INT >= 30) Status.adServicesVersion else 0}"
            )

            val legacyImplVersion = 5

            // The && short-circuits, so adServicesVersion is never read below SDK 30.
            val client = if (Build.VERSION.SDK_INT >= 30 && Status.adServicesVersion >= legacyImplVersion) {
                MeasurementClient(context)
            } else {
                null
            }

            return client?.let {
                MeasurementManagerImpl(client)
            }
        }
    }
}
