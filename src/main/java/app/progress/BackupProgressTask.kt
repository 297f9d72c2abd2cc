package app.progress

import app.backup.BackupCallback

/** Hands a backup progress percent to [callback] on the thread it is posted to (no error). */
class BackupProgressTask(private val progress: Int, @Suppress("UNUSED_PARAMETER") kind: Int, private val callback: BackupCallback) : Runnable {
    override fun run() {
        callback.invoke(progress, null)
    }
}
