/*
 * Keeps the game WebView on kiwi.com and its subdomains and sends every other link navigation out
 * as an ACTION_VIEW intent through the activity. While a page loads it shows a view from the
 * activity binding. When loading ends it hides that view and copies the page title into the
 * activity title.
 */
package games

import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.view.View
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import com.soltetix.messenger.games.GameActivity

class GameWebViewClient(private val activity: GameActivity) : WebViewClient() {
    fun openInBrowser(uri: Uri): Boolean {
        // ignore Kiwi links
        if (uri.host == "kiwi.com" || uri.host?.endsWith(".kiwi.com") == true) {
            // Returning false lets the WebView load the URL itself.
            return false
        }

        val browserIntent = Intent(Intent.ACTION_VIEW).setData(uri)
        activity.startActivityWithAd(browserIntent, null)

        // True marks the navigation as handled, so the WebView does not load the URL.
        return true
    }

    override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
        return openInBrowser(Uri.parse(url))
    }

    override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean {
        return openInBrowser(request.url)
    }

    override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
        super.onPageStarted(view, url, favicon)
        (activity.binding.secondChild as View).visibility = View.VISIBLE
    }

    override fun onPageFinished(view: WebView?, url: String?) {
        super.onPageFinished(view, url)
        // The title is read from the WebView held in the binding, not from the view parameter.
        activity.title = (activity.binding.fourthChild as WebView).title
        (activity.binding.secondChild as View).visibility = View.GONE
    }
}
