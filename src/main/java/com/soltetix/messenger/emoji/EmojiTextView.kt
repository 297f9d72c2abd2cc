/*
 * Turns emoji in its text into ImageSpans, some with animated drawables, and keeps those drawables
 * animating and redrawing the view. setText stops running animations and runs EmojiProcessor over
 * the new text through an EmojiSpanCallback. It then shows the result and restarts animations.
 * Emoji the callback collects into newEmoji are sent to the app emojiHelper's handler with a
 * WallpaperLambda for later work. Attach and detach start and stop the animations, while
 * invalidateDrawable and verifyDrawable treat any drawable held by one of the text's ImageSpans as
 * belonging to this view.
 */
package com.soltetix.messenger.emoji

import android.content.Context
import android.graphics.drawable.Animatable
import android.graphics.drawable.Drawable
import android.text.Spannable
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ImageSpan
import android.util.AttributeSet
import androidx.appcompat.widget.m0_2
import anim.EmojiAnimComposition
import anim.ScrollToPositionTask
import com.bumptech.glide.c_2
import emojis.EmojiProcessor
import app.dialog.WallpaperLambda
import app.chat.ui.EmojiSpanCallback

class EmojiTextView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) : m0_2(context, attrs, defStyle) {
    var animated: Boolean = true
    private var attachedToWindow: Boolean = true

    /**
     * Scans every ImageSpan over the whole text and compares drawables by reference, so the cost
     * grows with span count on each invalidateDrawable call. Text that is not Spanned always gives
     * false.
     */
    fun containsEmojiDrawable(drawable: Drawable): Boolean {
        val spanner: Spanned? = if (text is Spanned) text as Spanned else null
        if (spanner != null) {
            val res = spanner.getSpans(0, text.length, ImageSpan::class.java)
            if (res != null) {
                for (span in res) {
                    if (span.getDrawable() == drawable) {
                        return true
                    }
                }
            }
        }
        return false
    }

    fun startEmojiAnimations() {
        val spanner: Spanned? = if (text is Spanned) text as Spanned else null
        if (spanner != null) {
            val res = spanner.getSpans(0, text.length, ImageSpan::class.java)
            if (res != null) {
                for (span in res) {
                    val g = span.getDrawable()
                    // Drawables that are not Animatable, such as static emoji images, are left
                    // alone.
                    val anim: Animatable? = if (g is Animatable) g else null
                    anim?.start()
                }
            }
        }
    }

    fun stopEmojiAnimations() {
        val spanner: Spanned? = if (text is Spanned) text as Spanned else null
        if (spanner != null) {
            val res = spanner.getSpans(0, text.length, ImageSpan::class.java)
            if (res != null) {
                for (span in res) {
                    val g = span.getDrawable()
                    val anim: Animatable? = if (g is Animatable) g else null
                    anim?.stop()
                }
            }
        }
    }

    override fun invalidateDrawable(drawable: Drawable) {
        // Emoji drawables are not among the view's own drawables, so a frame change from one
        // redraws the whole view.
        if (containsEmojiDrawable(drawable)) {
            invalidate()
        } else {
            super.invalidateDrawable(drawable)
        }
    }

    override fun onAttachedToWindow() {
        attachedToWindow = true
        super.onAttachedToWindow()
        startEmojiAnimations()
    }

    override fun onDetachedFromWindow() {
        attachedToWindow = false
        stopEmojiAnimations()
        super.onDetachedFromWindow()
    }

    override fun setText(text: CharSequence?, type: BufferType?) {
        // Stops drawables of the outgoing text before their spans are replaced, so they don't keep
        // animating unseen.
        stopEmojiAnimations()

        // Plain text is wrapped in a SpannableString so the callback can attach spans; null stays
        // null.
        val spannable = if (text == null) {
            null
        } else if (text is Spannable) {
            text
        } else {
            SpannableString(text)
        }
        val app = c_2.e(context)

        val newEmoji: ArrayList<Any?> = ArrayList()
        // While loadingInBackground is set, the text is shown unprocessed and no emoji are
        // collected, so no handler message is sent.
        if (!app.loadingInBackground) {
            val str = if (spannable == null) "" else spannable.toString()
            EmojiProcessor.process(str, EmojiSpanCallback(this, app, newEmoji, spannable))
        }
        super.setText(spannable, type)
        // Runs after super.setText, so it starts the drawables of the new spans.
        startEmojiAnimations()
        if (!newEmoji.isEmpty()) {
            val helper = app.emojiHelper
            val callback = WallpaperLambda(this, spannable, newEmoji, type, 2)
            val handler = helper.handler
            // Without a handler the collected emoji are dropped and the WallpaperLambda never
            // runs.
            if (handler != null) {
                val message = handler.obtainMessage(2, callback)
                // The same list travels twice: inside the callback object and as a Serializable
                // under "emojis" in the message data.
                message.getData().putSerializable("emojis", newEmoji)
                handler.sendMessage(message)
            }
        }
    }

    fun createEmojiDrawable(composition: EmojiAnimComposition): ScrollToPositionTask {
        val drawable = ScrollToPositionTask()
        drawable.setComposition(composition)
        // Square bounds at 1.55 times the text size; a 40 px text size gives 62 px.
        val size = (textSize.toDouble() *1.55).toInt()
        drawable.setBounds(0, 0, size, size)
        drawable.animator.setRepeatCount(-1)
        // With this view as callback, frame updates reach invalidateDrawable, and verifyDrawable
        // accepts the drawable while its span is in the text.
        drawable.setCallback(this)
        return drawable
    }

    override fun verifyDrawable(who: Drawable): Boolean {
        return containsEmojiDrawable(who) || super.verifyDrawable(who)
    }

    /**
     * Private bridge to TextView's setter, since the companion cannot call super directly.
     */
    private fun setTextUnprocessed(text: CharSequence?, type: BufferType?) = super.setText(text, type)

    companion object {
        val DEFAULT_FLAGS: Int = 0

        /** Sets the text through TextView's own setter, skipping the emoji processing of [setText]. */
        @JvmStatic
        fun superSetText(view: EmojiTextView, text: CharSequence?, type: BufferType?) = view.setTextUnprocessed(text, type)
    }
}
