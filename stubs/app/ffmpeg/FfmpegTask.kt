// Stand-in for mobile-ffmpeg's AsyncFFmpegExecuteTask. No FFmpeg engine here: every run ends with return code 1 (failed).
package app.ffmpeg

import android.os.AsyncTask

@Suppress("DEPRECATION")
class FfmpegTask(
    private val executionId: Long,
    @Suppress("UNUSED_PARAMETER") command: String,
    private val callback: (Long, Int) -> Unit,
) : AsyncTask<Any?, Int, Int>() {
    override fun doInBackground(vararg params: Any?): Int = 1

    override fun onPostExecute(result: Int) = callback(executionId, result)
}
