// Stand-in for androidx.core.text.HtmlCompat.fromHtml with the legacy mode.
package shared

import android.text.Html
import android.text.Spanned

object HtmlText {
    @JvmStatic
    fun fromHtml(source: String): Spanned = Html.fromHtml(source, Html.FROM_HTML_MODE_LEGACY)
}
