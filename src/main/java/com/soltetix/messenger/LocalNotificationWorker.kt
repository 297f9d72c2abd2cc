package com.soltetix.messenger

import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Handler
import android.os.Looper
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import androidx.work.Worker
import androidx.work.WorkerParameters
import app.notify.NotificationRunnable

/** Shows a reminder notification on the "reminder" channel from its input: "id", "title" and "text". */
class LocalNotificationWorker(context: Context, workerParams: WorkerParameters) : Worker(context, workerParams) {
    override fun doWork(): Result {
        val title = inputData.getString("title") ?: return Result.failure()
        val text = inputData.getString("text").orEmpty()
        Handler(Looper.getMainLooper()).post(NotificationRunnable(this, applicationContext, inputData.getInt("id", 0), title, text))
        return Result.success()
    }

    fun showNotification(notificationId: Int, context: Context, title: String, text: String) {
        val open = PendingIntent.getActivity(context, notificationId,
            Intent(context, SplashActivity::class.java).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK), App.BUILD_FLAG_IMMUTABLE)
        val notification = NotificationCompat.Builder(context, "reminder")
            .setSmallIcon(R.drawable.ic_stat_notify)
            .setContentTitle(title)
            .setContentText(text)
            .setContentIntent(open)
            .setAutoCancel(true)
            .build()
        NotificationManagerCompat.from(context).notify(notificationId, notification)
    }
}
