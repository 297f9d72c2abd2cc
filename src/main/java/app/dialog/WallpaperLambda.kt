/*
 * Runs one of three UI callbacks chosen by kind. Kind 0 finishes a translation: it dismisses the
 * progress dialog, stores the translated text and hands the translator to a callback. Kind 1
 * handles a chat-menu wallpaper choice by number: it opens a picker screen, requests walking mode,
 * or resets the wallpaper. Any other kind serves an animated-emoji view: with true it only reports
 * whether the view still shows the given text, and with false it swaps in emoji image spans and
 * starts the animation.
 */
package app.dialog

import android.app.Activity
import android.content.Intent
import android.text.Spannable
import android.text.style.ImageSpan
import android.view.KeyEvent
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.bumptech.glide.c_2
import com.soltetix.messenger.App
import com.soltetix.messenger.R
import com.soltetix.messenger.chat.ChatActivity
import com.soltetix.messenger.chat.ChatMenuFragment
import com.soltetix.messenger.chat.WallpaperColourActivity
import com.soltetix.messenger.chat.WallpaperPreviewActivity
import com.soltetix.messenger.emoji.EmojiTextView
import com.soltetix.messenger.main.SettingsWallpaperActivity
import app.notify.AnalyticsEvent
import app.emoji.LoadAnimEmojiInfo

/**
 * view is typed as KeyEvent.Callback so it can hold a dialog, the chat activity or the emoji view.
 * arg, data and extras are cast differently for each kind.
 */
class WallpaperLambda(
    val view: KeyEvent.Callback,
    val arg: Any?,
    val data: Any?,
    val extras: Any?,
    val kind: Int
) : (Any?) -> Any {
    /**
     * Builds the kind-0 translation-result handler.
     */
    constructor(dialog: AlertDialog, activity: Activity, translator: DraftMessage, callback: (Any?) -> Any?) :
        this(dialog, activity, translator, callback, 0)

    @Suppress("UNCHECKED_CAST")
    override fun invoke(p1: Any?): Any {
        val bind = this.extras
        val data = this.data
        val view = this.view
        val arg = this.arg
        when (this.kind) {
            0 -> {
                val p1 = p1 as String?
                (view as AlertDialog).dismiss()
                // The dialog is dismissed in every case, but the text is stored and the callback
                // called only if the activity is still running.
                if (!(arg as Activity).isFinishing) {
                    val translator = data as DraftMessage
                    translator.translatedText = p1
                    (bind as (Any?) -> Any?)(translator)
                }
            }
            1 -> {
                val p1 = (p1 as Number).toInt()
                val activity = view as ChatActivity
                // The panel is toggled before the choice is checked, so an unlisted number only
                // toggles it.
                activity.togglePanel()
                val fragment = arg as ChatMenuFragment
                // The request codes go to the fragment's activity-result handler: choices 1 and 5
                // share code 1, video uses 2 and colour uses 3.
                when (p1) {
                    1 -> fragment.startActivityForResult(Intent(activity, WallpaperPreviewActivity::class.java)
                        .putExtra("com.soltetix.messenger.chat.EXTRA_PHONE_NUMBER", activity.searchQuery), 1)
                    2 -> fragment.startActivityForResult(Intent(activity, WallpaperPreviewActivity::class.java)
                        .putExtra("com.soltetix.messenger.chat.EXTRA_VIDEO", true)
                        .putExtra("com.soltetix.messenger.chat.EXTRA_PHONE_NUMBER", activity.searchQuery), 2)
                    3 -> fragment.startActivityForResult(Intent(activity, WallpaperColourActivity::class.java), 3)
                    4 -> activity.requestWalkingMode()
                    5 -> fragment.startActivityForResult(Intent(activity, SettingsWallpaperActivity::class.java)
                        .putExtra("com.soltetix.messenger.chat.EXTRA_PHONE_NUMBER", activity.searchQuery), 1)
                    6 -> {
                        // Resets the chat wallpaper and removes its file if it was a custom one
                        val app = data as App
                        // The old index and file name are read before the calls below reset them,
                        // because the file is needed for the deletion check.
                        val wallpaperIndex = app.prefs.getChatColorIndex(activity.searchQuery)
                        val prefs = app.prefs
                        val phoneNumber = activity.searchQuery
                        val defaultName = fragment.getString(R.string.chat_color_1)
                        val wallpaper = prefs.getWallpaperFileName(phoneNumber, defaultName)
                        app.prefs.setWallpaperIndex(0, activity.searchQuery)
                        app.prefs.setWallpaperFileName(activity.searchQuery, null)
                        // The file is deleted only when the old index was 0 and a file name came
                        // back.
                        if (wallpaperIndex == 0 && wallpaper != null) {
                            val file = activity.getWallpaperFile(wallpaper)
                            if (file.exists()) file.delete()
                        }

                        // In walking mode, walking mode is requested again; otherwise the
                        // background is redrawn.
                        if (app.prefs.isWalkingMode) activity.requestWalkingMode()
                        else activity.updateBackground()

                        // In this kind, bind must be a View, because its context is used here.
                        c_2.q((bind as View).context, AnalyticsEvent.WallpaperReset)
                    }
                }
            }
            else -> {
                val p1 = p1 as Boolean
                val text = arg as Spannable?
                val view = view as EmojiTextView
                // Query mode returns true only while the view is still animated and still shows
                // this same text object's content.
                if (p1) {
                    return view.animated && view.text == text
                }

                // The same check skips the work if the view's text has changed since the emojis
                // began loading.
                if (view.animated && view.text == text) {
                    val animInfos = data as ArrayList<LoadAnimEmojiInfo>
                    for (info in animInfos) {
                        val emoji = info.composition
                        // Entries without a loaded composition stay as plain text.
                        if (emoji != null) {
                            val end = info.end
                            val start = info.start
                            // Only the range check of removeRange takes effect; its result is unused
                            text?.removeRange(start, end)
                            // The span covers start up to but not including end, so start 3 and
                            // end 5 cover characters 3 and 4. Exclusive flags keep text typed at
                            // either edge out of the span.
                            text?.setSpan(
                                ImageSpan(view.createEmojiDrawable(emoji), 0),
                                start,
                                end,
                                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                            )
                        }
                    }

                    // bind holds the buffer type in this kind. The text is set through the
                    // superclass path with the spans already attached, before the animations
                    // start.
                    EmojiTextView.superSetText(view, text, bind as TextView.BufferType)
                    view.startEmojiAnimations()
                    (view.context as? ChatActivity)
                        ?.getChatMessagesFragment()?.scrollRunnable?.run()
                }

                // After the work, this branch returns false rather than Unit.
                return false
            }
        }

        // Kinds 0 and 1 return Unit.
        return Unit
    }
}
