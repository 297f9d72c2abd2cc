package app.common

import java.io.File

/** Ends an FFmpeg render: return code 0 hands the rendered [outFile] to [callback], anything else null. */
class FfmpegResultCallback(private val callback: (Any?) -> Unit, private val outFile: File) : (Long, Int) -> Unit {
    override fun invoke(executionId: Long, returnCode: Int) = callback(if (returnCode == 0 && outFile.exists()) outFile else null)
}
