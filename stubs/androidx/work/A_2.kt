// Stands in for work's renamed WorkManager: g = enqueue, h = a work spec's id; p is the app's intruder permission check kept under this name.
package androidx.work

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import androidx.core.content.ContextCompat
import androidx.work.impl.model.WorkSpec

open class A_2(context: Context) {
    private val manager by lazy { WorkManager.getInstance(context) }

    open fun g(request: WorkRequest): Operation = manager.enqueue(request)

    companion object {
        @JvmStatic
        fun h(spec: WorkSpec): String = spec.id

        /** Whether the intruder selfie permissions are granted: the camera alone, or with location. */
        @JvmStatic
        fun p(context: Context, cameraOnly: Boolean): Boolean {
            val needed = if (cameraOnly) listOf(Manifest.permission.CAMERA)
            else listOf(Manifest.permission.CAMERA, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
            return needed.all { ContextCompat.checkSelfPermission(context, it) == PackageManager.PERMISSION_GRANTED }
        }
    }
}
