// Stand-in for androidx.core CallbackWithHandler's failure runnable: reports the failure code to the callback.
package fonts

import androidx.core.provider.FontsContractCompat

class FontFailureTask(private val code: Int, @Suppress("UNUSED_PARAMETER") kind: Int, private val callback: FontsContractCompat.FontRequestCallback) : Runnable {
    override fun run() = callback.onTypefaceRequestFailed(code)
}
