package app.intruder.ui

import android.content.Intent
import android.hardware.Camera
import android.net.Uri
import android.os.Bundle
import com.bumptech.glide.c_2
import com.soltetix.messenger.lock.PasswordActivity
import com.soltetix.messenger.main.MainActivity

/**
 * Action 0 opens the front camera and starts its preview; any other value completes the unlock,
 * forwarding to MainActivity when asked.
 */
fun PasswordActivityAction(
    binding: PasswordActivity,
    action: Int
): () -> Unit = {
    if (action == 0) {
        val cameraInfo = Camera.CameraInfo()
        val cameraCount = Camera.getNumberOfCameras()
        repeat(cameraCount) { i ->
            Camera.getCameraInfo(i, cameraInfo)
            if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                try {
                    binding.camera = Camera.open(i)
                    // The display is rotated 90 degrees for portrait, while capture rotation
                    // follows the sensor's mounting so the saved image matches it.
                    binding.camera?.setDisplayOrientation(90)
                    val params = binding.camera?.parameters
                    params?.setRotation(cameraInfo.orientation)
                    binding.camera?.parameters = params
                    binding.getBinding().surface().holder?.let { binding.camera?.setPreviewDisplay(it) }
                    binding.camera?.startPreview()
                } catch (e: Exception) {
                    c_2.o("PasswordActivity.initCamera", e)
                }
            }
        }
    } else {
        // Forwarding is on when the extra is absent. The forwarded URI and extras become the new
        // intent's data and extras, with an empty Bundle if none was given.
        if (binding.intent.getBooleanExtra("com.soltetix.messenger.EXTRA_FORWARD_TO_MAIN", true)) {
            c_2.n("PasswordActivity.unlock",
                "Opening main activity with ${binding.intent.data} and ${binding.intent.extras}")
            binding.startActivity(Intent(binding, MainActivity::class.java)
                .setData(binding.intent.getParcelableExtra<Uri>("com.soltetix.messenger.EXTRA_FORWARD_URI"))
                .putExtras(binding.intent.getBundleExtra("com.soltetix.messenger.EXTRA_FORWARD_EXTRAS") ?: Bundle()))
        } else {
            c_2.n("PasswordActivity.unlock", "Closing password activity and leaving previous")
        }
    }
}
