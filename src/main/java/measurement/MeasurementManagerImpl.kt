/*
 * Implements the measurement manager on top of a measurement client. Each status, source and
 * trigger call runs the client method in a new coroutine on Dispatchers.Default and hands back the
 * Deferred as a ListenableFuture.
 */
package measurement

import android.net.Uri
import android.view.InputEvent
import app.measurement.DeletionRequest
import app.measurement.MeasurementClient
import app.measurement.WebSourceRequest
import app.measurement.WebTriggerRequest
import com.google.common.util.concurrent.ListenableFuture
import futures.asListenableFuture
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async

class MeasurementManagerImpl internal constructor(private val service: MeasurementClient) : MeasurementManager() {
    override fun getMeasurementApiStatusAsync(): ListenableFuture<Int> {
        // Each call builds its own scope, so no outer lifecycle cancels the work. The returned
        // future follows the Deferred.
        return CoroutineScope(Dispatchers.Default).async { service.getMeasurementApiStatus() }.asListenableFuture()
    }

    override fun registerSourceAsync(attributionSource: Uri, inputEvent: InputEvent?): ListenableFuture<kotlin.Unit> {
        // inputEvent may be null and is passed to the client unchanged.
        return CoroutineScope(Dispatchers.Default).async { service.registerSource(attributionSource, inputEvent) }.asListenableFuture()
    }

    override fun registerTriggerAsync(trigger: Uri): ListenableFuture<kotlin.Unit> {
        // Returns a non-null future even though the base declaration allows null.
        return CoroutineScope(Dispatchers.Default).async { service.registerTrigger(trigger) }.asListenableFuture()
    }

    fun deleteRegistrationsAsync(deletionRequest: DeletionRequest): ListenableFuture<kotlin.Unit> {
        throw NullPointerException()
    }

    fun registerWebSourceAsync(request: WebSourceRequest): ListenableFuture<kotlin.Unit> {
        throw NullPointerException()
    }

    fun registerWebTriggerAsync(request: WebTriggerRequest): ListenableFuture<kotlin.Unit> {
        throw NullPointerException()
    }
}
