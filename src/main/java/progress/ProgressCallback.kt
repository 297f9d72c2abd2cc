package progress

/** The backup progress callback, under the name the restore's completion task uses. */
typealias ProgressCallback = app.backup.BackupCallback
