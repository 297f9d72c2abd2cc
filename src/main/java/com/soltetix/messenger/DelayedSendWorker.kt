package com.soltetix.messenger

import android.content.ContentValues
import android.content.Context
import androidx.work.Worker
import androidx.work.WorkerParameters
import app.messaging.TaggedHolder
import app.send.MessageSender
import app.utils.DialogHelper

/** Sends the scheduled messages (type 6) that are due, then schedules itself for the next one. */
class DelayedSendWorker(context: Context, workerParams: WorkerParameters) : Worker(context, workerParams) {
    override fun doWork(): Result {
        val now = System.currentTimeMillis()
        var next = 0L
        for (message in DialogHelper.queryType6Messages(applicationContext)) {
            if (message.date > now) {
                if (next == 0L) next = message.date
            } else if (message.type == 0) {
                // An SMS goes out by the SMS path on its own row, which leaves the queued box (6) for sent (2) now
                applicationContext.contentResolver.update(message.getUri(), ContentValues().apply { put("type", 2); put("date", now) }, null, null)
                TaggedHolder(applicationContext, message).sendSmsMessage(null)
            } else MessageSender.send(applicationContext, message)
        }
        if (next != 0L) App.scheduleDelayedSend(applicationContext as App, next)
        return Result.success()
    }
}
