// Stands in for a renamed Glide listener: told when a frame's bitmap is given back.
package frames

import android.graphics.Bitmap

interface FrameProvider {
    fun onFrameReleased(frame: FrameProvider, release: Bitmap)
}
