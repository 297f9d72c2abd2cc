/*
 * Dispatches Android Handler messages by a mode fixed at construction, with target holding the
 * object that mode works on. Depending on mode, it does one of four things: invalidates a cached
 * view, forwards dialog button clicks or dismissals, drains a local broadcast manager's pending
 * queue onto its receivers, or scans and parses animated emoji JSON files from the app's files
 * directory. The emoji path finishes by sending a progress broadcast or by posting a
 * ChatTaskRunnable back to the initializer's handler. Callers pick the behaviour only through
 * which constructor and mode they use.
 */
package app.emoji2

import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.os.Message
import animation.AnimationParser
import app.chat.ui.ChatTaskRunnable
import app.emoji.AppInitializer
import app.emoji.LoadAnimEmojiInfo
import androidx.localbroadcastmanager.content.LocalBroadcastManager as LocalBroadcast
import app.helpers.AppUtils
import java.io.File
import java.lang.ref.WeakReference
import java.util.Locale

// mode 0: redraw, 1: dialog buttons, 2: pending local broadcasts, otherwise: animated emoji loading
@Suppress("UNCHECKED_CAST")
class MessageHandler : Handler {
    /**
     * Fixed at construction and selects the branch of handleMessage, so every message this handler
     * receives is read under the same meaning of what and obj.
     */
    val mode: Int
    /**
     * Cast in handleMessage to the type the mode expects: CacheFormat, a WeakReference to a
     * dialog, broadcast.LocalBroadcast or AppInitializer; a mismatch fails with
     * ClassCastException.
     */
    var target: Any? = null

    // Dialog button handler; the target is set afterwards to a WeakReference of the dialog
    constructor() : super() {
        mode = 1
    }

    /**
     * General form used for mode 2 and above, binding message handling to the given looper's
     * thread.
     */
    constructor(target: Any?, looper: Looper, mode: Int) : super(looper) {
        this.mode = mode
        this.target = target
    }

    constructor(data: CacheFormat) : super() {
        mode = 0
        target = data
    }

    override fun handleMessage(msg: Message) {
        when (mode) {
            0 -> {
                super.handleMessage(msg)
                // Only what == 1 triggers a redraw; any other code gets just the base handling.
                if (msg.what == 1) {
                    (target as CacheFormat).view.invalidate()
                }
            }
            
            1 -> when (msg.what) {
                // The dialog is read through a weak reference, so the listener may receive null
                // once the dialog has been collected.
                DialogInterface.BUTTON_POSITIVE,
                DialogInterface.BUTTON_NEUTRAL,
                DialogInterface.BUTTON_NEGATIVE -> {
                    (msg.obj as DialogInterface.OnClickListener).onClick(
                        (target as WeakReference<*>).get() as DialogInterface?,
                        msg.what
                    )
                }
                // what == 1 dismisses the dialog carried in obj, not the weakly held one.
                1 -> (msg.obj as DialogInterface).dismiss()
            }

            2 -> {
                if (msg.what == 1) {
                    val broadcastManager = target as broadcast.LocalBroadcast
                    while (true) {
                        // The queue is copied and cleared under the receivers lock, then delivered
                        // outside it, so a receiver may register or send during onReceive;
                        // anything it sends lands in the queue and is picked up by the next pass
                        // of the loop.
                        val arr = synchronized(broadcastManager.receivers) {
                            if (broadcastManager.pendingBroadcasts.size <= 0) {
                                // Leaves handleMessage entirely once the queue is empty; this is
                                // the loop's only exit.
                                return
                            }
                            val arr2 = broadcastManager.pendingBroadcasts.toTypedArray()
                            broadcastManager.pendingBroadcasts.clear()
                            arr2
                        }

                        for (br in arr) {
                            val size = br.receivers.size
                            for (i in 0..<size) {
                                val receiver = br.receivers[i]
                                // Receivers flagged removed after the snapshot was taken are
                                // skipped rather than called.
                                if (!receiver.removed) {
                                    receiver.receiver.onReceive(broadcastManager.appContext, br.primary as Intent?)
                                }
                            }
                        }
                    }
                } else {
                    super.handleMessage(msg)
                }
            }

            else -> {
                val emojiHelper = target as AppInitializer
                val what = msg.what
                val context = emojiHelper.context
                when (what) {
                    1 -> {
                        val supportedEmojis = mutableListOf<String>()
                        val uniqueCodePoints = mutableListOf<Int>()

                        val emojiGroups = arrayOf(
                            AppInitializer.emojiGroup1, AppInitializer.emojiGroup2,
                            AppInitializer.emojiGroup3, AppInitializer.emojiGroup4,
                            AppInitializer.emojiGroup5, AppInitializer.emojiGroup6,
                            AppInitializer.emojiGroup7, AppInitializer.emojiGroup8
                        )

                        for (group in emojiGroups) {
                            for (emojiStr in group) {
                                // Only the first code point names the file: for a string starting
                                // with U+1F600, toString(16) gives 1f600, uppercased with
                                // Locale.ROOT to 1F600, so the path is animated/1F600.json; ROOT
                                // keeps the case mapping independent of the device locale.
                                val codePoint = emojiStr.codePointAt(0)
                                val animationFile = File(
                                    context.filesDir,
                                    "animated/${codePoint.toString(16).uppercase(Locale.ROOT)}.json"
                                )
                                // Strings sharing a first code point collapse to the first one
                                // found that has an existing file.
                                if (!uniqueCodePoints.contains(codePoint) && animationFile.exists()) {
                                    supportedEmojis.add(emojiStr)
                                    uniqueCodePoints.add(codePoint)
                                }
                            }
                        }

                        // The list is replaced in place, so anything holding the same emojiNames
                        // list sees the new contents.
                        emojiHelper.emojiNames.run {
                            clear()
                            addAll(supportedEmojis)
                        }

                        // A progress value of 100 for the archive name signals listeners that the
                        // animated set is ready.
                        LocalBroadcast.getInstance(context).sendBroadcast(
                            Intent("com.soltetix.messenger.ResourceDownloadService.ACTION_DOWNLOAD_PROGRESS")
                                .putExtra("com.soltetix.messenger.EXTRA_RES", "animated.zip")
                                .putExtra(
                                    "com.soltetix.messenger.EXTRA_PROGRESS",
                                    100
                                )
                        )
                    }
                    2 -> {
                        val loadEmojis = msg.obj as (Boolean) -> Boolean
                        // The callback gates the work: invoked with true, a false result skips
                        // both parsing and the posted follow-up.
                        if (loadEmojis.invoke(true)) {
                            val emojisList = msg.data.getSerializable("emojis") as ArrayList<LoadAnimEmojiInfo>
                            for (e in emojisList) {
                                try {
                                    e.composition = AnimationParser.parse(
                                        context.contentResolver.openInputStream(
                                            Uri.fromFile(
                                                File(
                                                    context.filesDir,
                                                    "animated/${e.filename}.json"
                                                )
                                            )
                                        ), e.filename
                                    ).value
                                } catch (e: Exception) {
                                    // A failure on one emoji is logged and the loop continues,
                                    // leaving that emoji's composition as it was.
                                    AppUtils.logException("EmojiHelper.handleMessage", e)
                                }
                            }
                            // Hands the same callback to the initializer's handler with code 6
                            // once every file has been attempted.
                            emojiHelper.handler.post(ChatTaskRunnable(loadEmojis, 6))
                        }
                    }
                }
            }
        }
    }
}
