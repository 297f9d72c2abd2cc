package app.chat.ui

import android.net.Uri
import android.os.Looper
import android.text.Spannable
import android.text.style.ImageSpan
import app.anim.AnimCompositionFactory
import app.anim.cache.AnimCompositionCache
import app.emoji.LoadAnimEmojiInfo
import app.emoji.TypefaceSpanCompat
import app.emoji.parser.EmojiCandidate
import app.emoji.parser.EmojiCandidateCallback
import app.mms.MmsUtils
import com.bumptech.glide.c_2
import com.soltetix.messenger.App
import com.soltetix.messenger.R
import com.soltetix.messenger.emoji.EmojiTextView
import java.io.File
import java.util.Locale

// Per-emoji callback applied to a Spannable during emoji layout rendering.
// Applies either an animated ImageSpan or a TypefaceSpanCompat depending on the
// animation setting and whether the emoji animation is available.

class EmojiSpanCallback(
    val emojiView: Any?,
    val app: Any?,
    val pendingEmojis: Any?,
    val spannable: Any?
) : EmojiCandidateCallback {
    override fun onCandidate(event: EmojiCandidate) {
        val emojiTextView = emojiView as EmojiTextView
        val application = app as App
        @Suppress("UNCHECKED_CAST")
        val pending = pendingEmojis as ArrayList<LoadAnimEmojiInfo>

        val resources = MmsUtils.appContext.resources
        // Animated spans are used only when the resource flag and the view's own animated setting
        // are both on.
        val animEmojisEnabled = resources.getBoolean(R.bool.animation_emoji)
        val start = event.startIndex

        if (animEmojisEnabled && emojiTextView.animated) {
            val emojiHelper = application.emojiHelper
            val emoji = event.emoji
            if (emojiHelper.animatedEmojis.contains(emoji.unicode)) {
                // Build animation key from the first code point, in upper-case hex
                val codepoint = emoji.unicode.codePointAt(0).toString(16).uppercase(Locale.ROOT)

                // Try cached animation first
                var composition = AnimCompositionCache.INSTANCE.get(codepoint)

                // Background thread fallback: load from file
                if (composition == null && Looper.myLooper() != Looper.getMainLooper()) {
                    try {
                        val resolver = emojiTextView.context.contentResolver
                        val filesDir = emojiTextView.context.filesDir
                        val inputStream = resolver.openInputStream(
                            Uri.fromFile(File(filesDir, "animated/$codepoint.json"))
                        )
                        // A missing or unparsable file is logged and leaves the composition null,
                        // so the emoji is queued for loading.
                        composition = AnimCompositionFactory.fromJsonStreamSync(inputStream, codepoint).value
                    } catch (e: Exception) {
                        c_2.o("EmojiTextView.setText", e)
                    }
                }

                if (composition != null) {
                    // Animation available — apply ImageSpan with the animated drawable
                    if (spannable != null) {
                        val drawable = emojiTextView.createEmojiDrawable(composition)
                        (spannable as Spannable).setSpan(
                            ImageSpan(drawable, 0),
                            start,
                            event.getEndIndex(),
                            33 // Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                        )
                    }
                    // Returning here skips the static font span, so an emoji never carries both
                    // spans.
                    return
                }
                // Animation not yet cached — queue for background load
                val end = event.getEndIndex()
                // The emoji is queued with its range so the animation can replace the font span
                // later. It still falls through and gets the font span for now.
                pending.add(LoadAnimEmojiInfo(codepoint, start, end))
            }
        }

        // Otherwise apply the static emoji font span
        if (spannable != null) {
            (spannable as Spannable).setSpan(
                TypefaceSpanCompat(application.emojiHelper.typeface),
                start,
                event.getEndIndex(),
                33
            )
        }
    }
}
