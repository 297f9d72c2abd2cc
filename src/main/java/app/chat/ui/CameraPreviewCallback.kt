/*
 * Keeps the chat activity's camera preview bound to this surface: on creation, and on every size
 * or format change, the preview is attached to the holder and started, with a stop first on
 * change. A null camera makes each callback do nothing, and surface destruction is ignored.
 */
package app.chat.ui

import android.view.SurfaceHolder
import com.bumptech.glide.c_2
import com.soltetix.messenger.chat.ChatActivity
import java.io.IOException

class CameraPreviewCallback(val activity: ChatActivity) : SurfaceHolder.Callback {
    override fun surfaceChanged(holder: SurfaceHolder, format: Int, width: Int, height: Int) {
        val chatActivity = activity
        try {
            // Any exception from stopping is swallowed, so the restart below still runs.
            chatActivity.camera?.stopPreview()
        } catch (e: Exception) {
            // failures while stopping the preview are ignored
        }

        try {
            val cam = chatActivity.camera
            if (cam != null) {
                cam.setPreviewDisplay(holder)
                cam.startPreview()
            }
        } catch (e: IOException) {
            c_2.o("ChatActivity.startCameraPreview", e)
        }
    }
    override fun surfaceCreated(holder: SurfaceHolder) {
        try {
            val cam = activity.camera
            if (cam != null) {
                cam.setPreviewDisplay(holder)
                cam.startPreview()
            }
        } catch (e: IOException) {
            c_2.o("ChatActivity.startCameraPreview", e)
        }
    }

    override fun surfaceDestroyed(holder: SurfaceHolder) {
    }
}
