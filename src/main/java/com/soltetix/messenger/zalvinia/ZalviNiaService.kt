/*
 * Runs a foreground service whose single notification reports the zalviNia status. The builder is
 * made on the first start command and reused until onDestroy clears it. Every onStartCommand
 * rewrites the text from the current status and posts the notification again as the foreground
 * notice, so starting the service again refreshes it.
 */
package com.soltetix.messenger.zalvinia

import android.app.PendingIntent
import android.app.Service
import android.content.Intent
import android.content.pm.ServiceInfo
import android.net.Uri
import android.os.Build
import android.os.IBinder
import androidx.core.app.NotificationCompat
import app.helpers.AppUtils
import com.soltetix.messenger.App
import com.soltetix.messenger.R
import com.soltetix.messenger.SplashActivity
import app.util.ErrorLogger
import java.util.Locale

class ZalviNiaService : Service() {

  var notificationBuilder: NotificationCompat.Builder? = null

  override fun onBind(intent: Intent?): IBinder? {
    return null
  }

  override fun onDestroy() {
    AppUtils.log("ZalviNiaService.onDestroy", "ZALVINIA Service stopped")
    // Clearing the builder makes the next start build a new one.
    notificationBuilder = null
    super.onDestroy()
  }

  override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
    // Posts on the "persistent" channel. Tapping the notification opens SplashActivity with a
    // fixed data URI.
    val builder = notificationBuilder ?: NotificationCompat.Builder(this, "persistent").apply {
      setSmallIcon(R.drawable.ic_stat_message)
      setContentTitle(getString(R.string.zalvinia))

      setContentIntent(
        PendingIntent.getActivity(
          this@ZalviNiaService,
          1,
          Intent(
            this@ZalviNiaService,
            SplashActivity::class.java
          ).apply {
            data = Uri.parse("https://" + "sampleApp".lowercase(Locale.ROOT) + ".example/zalvinia")
          },
          PendingIntent.FLAG_UPDATE_CURRENT or App.BUILD_FLAG_IMMUTABLE
        )
      )
    }.also { notificationBuilder = it }

    // Status 1 means activating and 2 means scanning. Any other value, 3 included, shows
    // connected. A missing peer name becomes an empty string.
    val mText = when (AppUtils.getApp(this).zalviNia.status) {
      1 -> getString(R.string.zalvinia_activating_service)
      2 -> getString(R.string.zalvinia_scanning, AppUtils.getApp(this).zalviNia.peer?.second.orEmpty())
      else -> getString(R.string.zalvinia_connected, AppUtils.getApp(this).zalviNia.peer?.second.orEmpty())
    }

    builder.setContentText(mText)
    val big = NotificationCompat.BigTextStyle()
    big.bigText(mText)
    builder.setStyle(big)
    AppUtils.log("ZalviNiaService.onStartCommand", "ZALVINIA Updating notification to $mText")

    val notification = builder.build()
    ErrorLogger.startForeground(
      this,
      5,
      notification,
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
        ServiceInfo.FOREGROUND_SERVICE_TYPE_CONNECTED_DEVICE
      } else {
        0
      },
    )
    // If the system kills the service, it is not restarted.
    return START_NOT_STICKY
  }
}
