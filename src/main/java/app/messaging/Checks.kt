package app.messaging

import android.text.Html
import android.text.Spanned

/** HTML text for views, and an argument check. */
object Checks {
    @JvmStatic
    fun fromHtml(html: String): Spanned = Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY)

    @JvmStatic
    fun toSpanned(html: String): Spanned = fromHtml(html)

    @JvmStatic
    fun formatHint(html: String): Spanned = fromHtml(html)

    @JvmStatic
    fun <T> checkNotNull(value: T?, message: String): T = value ?: throw NullPointerException(message)
}
