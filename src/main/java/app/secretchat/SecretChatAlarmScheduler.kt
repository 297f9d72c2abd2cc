/*
 * Schedules timed deletion of messages in secret chats through AlarmManager and remembers each
 * deadline so the remaining time can be queried. The feature is on only when both icon drawables
 * resolve; otherwise prefs and pendingDeletes are null, isSecretChat is false, getRemainingMillis
 * returns 0 and scheduleMessageDelete returns at once. scheduleMessageDelete reads the delay from
 * prefs, sets a wake-up alarm that broadcasts the message id to DeleteMessageReceiver, records the
 * deadline, and then notifies observers of the chat's thread URI.
 */
package app.secretchat

import android.Manifest
import android.app.AlarmManager
import android.app.PendingIntent
import android.content.ContentUris
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.content.pm.PackageManager
import android.os.Build
import android.util.Log
import compat.ContextColors
import app.helpers.AppUtils
import com.google.android.material.drawable.AlarmHelper
import com.soltetix.messenger.App
import com.soltetix.messenger.db.Provider
import com.soltetix.messenger.secretchat.SecretChat.DeleteMessageReceiver
import java.util.LinkedHashMap
import kotlin.math.max

class SecretChatAlarmScheduler(val app: App) {

    /**
     * getIdentifier returns 0 when no drawable has that name, which is the case enabled checks
     * for.
     */
    val inactiveIconId = app.resources.getIdentifier(
            "ic_secretchat_inactive", "drawable", app.packageName)
    val activeIconId = app.resources.getIdentifier(
            "ic_secretchat_active", "drawable", app.packageName)

    /**
     * Secret chat is only available when both the inactive and the
     * active icon drawables exist.
     */
    val enabled = inactiveIconId != 0 && activeIconId != 0

    /**
     * Shared preferences containing information about secret chats.
     */
    val prefs: SharedPreferences? = if (enabled) app.getSharedPreferences("secretChat", Context.MODE_PRIVATE) else null

    /**
     * Scheduled deletes of secret chat messages, keyed by message id.
     */
    val pendingDeletes: LinkedHashMap<Long, PendingDelete>? = if (enabled) LinkedHashMap() else null

    /**
     * For example, a deadline 10,000 ms ahead gives 10,000. A deadline already past is clamped to
     * 0, and so is an unknown id or a disabled feature.
     */
    fun getRemainingMillis(messageId: Long): Long {
        pendingDeletes?.get(messageId)?.apply {
            return max(0L, deleteAtMillis - System.currentTimeMillis())
        }
        return 0
    }

    fun isSecretChat(chatId: Long) = prefs?.getBoolean("chatSecret$chatId", false) ?: false

    fun scheduleMessageDelete(chatId: Long, messageId: Long) {
        // Only messages of secret chats are deleted.
        if (!isSecretChat(chatId)) return
        AppUtils.log("SecretChat.startMessageDeleteCountdown", "Scheduling message $messageId delete in ${prefs?.getInt("secretChat_deleteInSeconds", 30) ?: 30}s")

        val now = System.currentTimeMillis()
        // With the default of 30 seconds, the deadline is now + 30,000 ms.
        val deleteAtMillis = now + 1000L * (prefs?.getInt("secretChat_deleteInSeconds", 30) ?: 30)
        val context = AppUtils.contextOf(app)
        // The request code folds the 64-bit id into an Int by XORing its high and low halves, so
        // id 5 gives 5. With FLAG_UPDATE_CURRENT, scheduling the same message again updates the
        // same PendingIntent, and the new alarm replaces the old one.
        val pending = PendingIntent.getBroadcast(
                app, (messageId xor (messageId ushr 32)).toInt(),
                Intent(app, DeleteMessageReceiver::class.java).putExtra("id", messageId),
                App.BUILD_FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT)
        (context.getSystemService(Context.ALARM_SERVICE) as AlarmManager).apply {
            // From Android 12 on, exact alarms need the SCHEDULE_EXACT_ALARM
            // permission; without it an inexact alarm is set instead.
            when {
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.S -> {
                    if (ContextColors.checkSelfPermission(context, Manifest.permission.SCHEDULE_EXACT_ALARM) == PackageManager.PERMISSION_GRANTED) {
                        try {
                            // The catch covers a permission that is revoked between the check and
                            // this call.
                            AlarmHelper.setExactAlarm(this, deleteAtMillis, pending)
                        } catch (e: SecurityException) {
                            Log.w("App.setExactAlarm", "Missing SCHEDULE_EXACT_ALARM permission although claimed given, falling back to inaccurate alarm for $pending")
                            set(AlarmManager.RTC_WAKEUP, deleteAtMillis, pending)
                        }
                    } else {
                        Log.w("App.setExactAlarm", "Missing SCHEDULE_EXACT_ALARM permission, falling back to inaccurate alarm for $pending")
                        set(AlarmManager.RTC_WAKEUP, deleteAtMillis, pending)
                    }
                }
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ->
                    AlarmHelper.setExactAlarm(this, deleteAtMillis, pending)
                else -> setExact(AlarmManager.RTC_WAKEUP, deleteAtMillis, pending)
            }
        }
        // Scheduling the same id again overwrites its entry but keeps its original position in the
        // map.
        pendingDeletes?.put(messageId, PendingDelete().apply {
            this.chatId = chatId
            this.deleteAtMillis = deleteAtMillis
        })
        // This runs after the deadline is stored, so anything observing this chat's thread URI
        // reloads with the new pending delete.
        ContentUris.withAppendedId(Provider.threadUri, chatId).let {
            app.contentResolver.notifyChange(it, null)
        }
    }

}
