package com.soltetix.messenger

import android.app.Activity
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.Service
import android.content.ContentUris
import android.content.Intent
import android.graphics.PixelFormat
import android.net.Uri
import android.os.Build
import android.os.IBinder
import android.provider.Settings
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewConfiguration
import android.view.WindowManager
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.core.app.NotificationCompat
import ads.ClickHandler
import app.action.ClickDispatcher
import app.db.Message2
import app.notify.ChatHeadOpenListener
import app.notify.ChatHeadTouchListener
import com.soltetix.messenger.db.Provider
import kotlin.jvm.internal.Ref

/**
 * Shows the newest message of a thread in a floating head over other apps. Start it with "msgId"
 * (the thread id); "remove" with "threadId" takes that thread's head away.
 */
class ChatHeadService : Service() {
    var chatHeadView: View? = null
    var layoutParams: WindowManager.LayoutParams? = null
    var topLabel: TextView? = null
    var bottomLabel: TextView? = null
    var bubble: View? = null
    var leftMenu: View? = null
    var rightMenu: View? = null
    private var threadId = -1L

    private val app: App get() = applicationContext as App

    override fun onBind(intent: Intent?): IBinder? = null

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        startForeground(NOTIFICATION_ID, notification())
        if (intent == null || intent.getBooleanExtra("remove", false)) {
            if (intent == null || intent.getLongExtra("threadId", -1L) == threadId) stopSelf()
            return START_NOT_STICKY
        }
        val chat = newestMessage(intent.getLongExtra("msgId", -1L))
        if (chat == null || !Settings.canDrawOverlays(this)) {
            stopSelf()
            return START_NOT_STICKY
        }
        show(chat)
        return START_NOT_STICKY
    }

    private fun notification() = NotificationCompat.Builder(this, CHANNEL_ID).apply {
        if (Build.VERSION.SDK_INT >= 26) {
            getSystemService(NotificationManager::class.java)!!.createNotificationChannel(
                NotificationChannel(CHANNEL_ID, getString(R.string.chat_head_channel), NotificationManager.IMPORTANCE_MIN)
            )
        }
        setSmallIcon(R.drawable.ic_stat_notify)
        setContentTitle(getString(R.string.chat_head_channel))
    }.build()

    private fun newestMessage(thread: Long): Message2? {
        if (thread < 0) return null
        var newest: Message2? = null
        contentResolver.query(ContentUris.withAppendedId(Provider.threadUri, thread), null, null, null, null)?.use {
            while (it.moveToNext()) {
                val message = Message2(it)
                if (newest == null || message.date > newest!!.date) newest = message
            }
        }
        return newest
    }

    private fun show(chat: Message2) {
        threadId = chat.threadId
        val windowManager = getSystemService(WINDOW_SERVICE) as WindowManager
        if (chatHeadView == null) {
            val view = LayoutInflater.from(this).inflate(R.layout.chat_head_service, null)
            chatHeadView = view
            topLabel = view.findViewById(R.id.chatHeadTopLabel)
            bottomLabel = view.findViewById(R.id.chatHeadBottomLabel)
            bubble = view.findViewById(R.id.chatHeadBubble)
            leftMenu = view.findViewById(R.id.chatHeadLeftMenu)
            rightMenu = view.findViewById(R.id.chatHeadRightMenu)
            view.findViewById<View>(R.id.chatHeadLeftClose)!!.setOnClickListener(ClickDispatcher(this, 6))
            view.findViewById<View>(R.id.chatHeadRightClose)!!.setOnClickListener(ClickDispatcher(this, 6))
            val prefs = app.prefs.prefs
            val params = WindowManager.LayoutParams(
                WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT,
                if (Build.VERSION.SDK_INT >= 26) WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY else @Suppress("DEPRECATION") WindowManager.LayoutParams.TYPE_PHONE,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT
            )
            params.gravity = Gravity.TOP or (if (prefs.getInt("chatHeadX", 0) == 0) Gravity.START else Gravity.END)
            params.y = prefs.getInt("chatHeadY", 100)
            layoutParams = params
            bubble!!.setOnClickListener(ClickHandler(7, app, this))
            bubble!!.setOnTouchListener(ChatHeadTouchListener(Ref.FloatRef(), Ref.FloatRef(), Ref.BooleanRef(),
                ViewConfiguration.get(this).scaledTouchSlop, this, app, windowManager, resources.displayMetrics))
            windowManager.addView(view, params)
        }
        topLabel!!.text = chat.address
        bottomLabel!!.text = chat.body
        topLabel!!.visibility = View.VISIBLE
        bottomLabel!!.visibility = View.VISIBLE
        chatHeadView!!.findViewById<View>(R.id.chatHeadLeftOpen)!!.setOnClickListener(ChatHeadOpenListener(this, chat, 0))
        chatHeadView!!.findViewById<View>(R.id.chatHeadRightOpen)!!.setOnClickListener(ChatHeadOpenListener(this, chat, 1))
    }

    override fun onDestroy() {
        chatHeadView?.let { (getSystemService(WINDOW_SERVICE) as WindowManager).removeView(it) }
        chatHeadView = null
        super.onDestroy()
    }

    companion object {
        private const val CHANNEL_ID = "chatHead"
        private const val NOTIFICATION_ID = 9
        private const val REQUEST_OVERLAY = 17759

        /** Offers chat heads once; the offer is remembered whatever the answer. */
        @JvmStatic
        fun showIfAllowed(activity: Activity) {
            val prefs = (activity.applicationContext as App).prefs
            if (prefs.isChatHead || prefs.prefs.getBoolean("chatHeadOffered", false)) return
            prefs.prefs.edit().putBoolean("chatHeadOffered", true).apply()
            invite(activity)
        }

        /** Asks whether to turn chat heads on; turning them on first asks for the overlay permission when needed. */
        @JvmStatic
        fun invite(activity: Activity) {
            AlertDialog.Builder(activity)
                .setMessage(R.string.chat_head_offer)
                .setNegativeButton(R.string.buttonCancel, null)
                .setPositiveButton(R.string.buttonOK) { _, _ ->
                    if (Settings.canDrawOverlays(activity)) {
                        (activity.applicationContext as App).prefs.isChatHead = true
                    } else {
                        activity.startActivityForResult(
                            Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + activity.packageName)), REQUEST_OVERLAY
                        )
                    }
                }
                .show()
        }

        /** Turns chat heads on once the overlay permission asked for by [invite] was granted. */
        @JvmStatic
        fun handleActivityResult(activity: Activity, requestCode: Int) {
            if (requestCode == REQUEST_OVERLAY && Settings.canDrawOverlays(activity)) {
                (activity.applicationContext as App).prefs.isChatHead = true
            }
        }
    }
}
