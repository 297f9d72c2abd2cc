// Stand-in for androidx.core CallbackWithHandler's success runnable (kind 5): hands the typeface to the callback.
package runnables

import android.graphics.Typeface
import androidx.core.provider.FontsContractCompat

class TaggedRunnable(@Suppress("UNUSED_PARAMETER") kind: Int, private val callback: FontsContractCompat.FontRequestCallback, private val typeface: Typeface?) : Runnable {
    override fun run() {
        if (typeface != null) callback.onTypefaceRetrieved(typeface)
    }
}
