/*
 * Runs a backup as background work. It builds a determinate progress notification and promotes the
 * work to the foreground with it. It then calls BackupHelper.backup with an ActionHandler that
 * holds this worker and the notification builder. Only a null result from backup yields
 * Result.failure.
 */
package com.soltetix.messenger.backup

import android.content.Context
import androidx.work.ForegroundInfo
import androidx.work.Worker
import androidx.work.WorkerParameters
import androidx.work.m_2
import app.backup.BackupHelper
import app.dialog.ActionHandler
import notification.NotificationBuilder

/**
 * Performs backup actions in background
 */
class BackupWorker(context: Context, workerParams: WorkerParameters) : Worker(context, workerParams) {
    override fun doWork(): Result {
        val builder = NotificationBuilder(applicationContext, "persistent")
        builder.notification.icon = 2131231252
        builder.contentTitle = NotificationBuilder.limitCharSequenceLength(applicationContext.getString(2131952410))
        builder.contentText = NotificationBuilder.limitCharSequenceLength(applicationContext.getString(2131952420))
        builder.progressMax = 100
        builder.progress = 0
        builder.progressIndeterminate = false
        //low priority, ongoing notification
        builder.priority = -1
        builder.setFlag(2, true)
        val notification = builder.build()
        // Foreground promotion is requested before the backup starts, and the returned future is
        // not awaited here.
        setForegroundAsync(ForegroundInfo(7, notification, 0))
        val backup = BackupHelper(applicationContext)
        // Without a drive no backup is attempted, yet the worker returns the same value as after a
        // non-null backup result.
        return if (backup.drive != null) {
            if (backup.backup(ActionHandler(10, this, builder)) != null) {
                m_2()
            } else {
                Result.failure()
            }
        } else {
            m_2()
        }
    }
}
