package app.backup

import com.google.api.services.drive.model.File

/** Reports a last-backup lookup that found no backup (code 0) or failed (code 1): no date, restore stays off. */
class CompletionRunnable(private val callback: BackupCallback, @JvmField val code: Int) : Runnable {
    override fun run() = callback.invoke(File(), null)
}
