// Stands in for Glide's BitmapPool (renamed): bitmaps handed out and taken back.
package pool

import android.graphics.Bitmap

interface BitmapStore {
    fun createBitmap(width: Int, height: Int, config: Bitmap.Config?): Bitmap
    fun createEmptyBitmap(width: Int, height: Int, config: Bitmap.Config?): Bitmap
    fun recycleBitmap(bitmap: Bitmap)
    fun onPoolReset()
    fun onPoolEvent(event: Int)
}
