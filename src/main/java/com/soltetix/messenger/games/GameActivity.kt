/*
 * Hosts a web game in a WebView. onCreate finds the button, progress bar, offline view and
 * WebView, throwing if any is missing. It then enables JavaScript, DOM storage and database
 * storage, installs the game client, turns on cookies including third-party ones, and loads the
 * URL from the intent's data only on a fresh start. The WebView's history is saved and restored
 * along with the activity state, and back navigates inside the page before leaving. onResume swaps
 * between the WebView and the offline view according to connectivity, and onDestroy flushes
 * cookies to storage.
 */
package com.soltetix.messenger.games

import app.action.ClickDispatcher
import app.messaging.AdBinding
import app.notify.BaseActivity
import E3.IoUtils
import android.os.Bundle
import android.view.View
import android.webkit.CookieManager
import android.webkit.WebView
import android.widget.ImageButton
import android.widget.ProgressBar
import androidx.constraintlayout.widget.ConstraintLayout
import com.soltetix.messenger.utils.NoInternetView
import t2.GameWebViewClient

class GameActivity : BaseActivity() {

    lateinit var binding: AdBinding

    public override fun onBackPressed() {
        // Back steps through the page history first; the activity closes only when there is no
        // history left.
        if ((binding.fourthChild as WebView).canGoBack()) (binding.fourthChild as WebView).goBack()
        else super.onBackPressed()
    }

    public override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        val view = layoutInflater.inflate(2131558471, null, false)
        // id follows each lookup so the exception names the view that was missing.
        var id = 2131361948
        val button = IoUtils.findChildViewById(2131361948, view) as ImageButton?
        if (button != null) {
            id = 2131362586
            val bar = IoUtils.findChildViewById(2131362586, view) as ProgressBar?
            if (bar != null) {
                id = 2131362900
                val noInternetView = IoUtils.findChildViewById(2131362900, view) as NoInternetView?
                if (noInternetView != null) {
                    id = 2131362913
                    val webView = IoUtils.findChildViewById(2131362913, view) as WebView?
                    if (webView != null) {
                        val layout = view as ConstraintLayout
                        binding = AdBinding(layout, button, bar, noInternetView, webView)
                        setContentView(layout)
                        val ws = (binding.fourthChild as WebView).settings
                        ws.databaseEnabled = true
                        ws.domStorageEnabled = true
                        ws.javaScriptEnabled = true
                        (binding.fourthChild as WebView).webViewClient = GameWebViewClient(this)
                        val cm = CookieManager.getInstance()
                        cm.setAcceptCookie(true)
                        // Third-party cookies are allowed per WebView, so this instance has to be
                        // named here as well as enabling cookies globally.
                        cm.setAcceptThirdPartyCookies(binding.fourthChild as WebView, true)
                        // Seeds this cookie for that origin before any page loads.
                        cm.setCookie("https://www.gamezop.com/", "cookie_enabled=true")
                        (binding.firstChild as ImageButton).setOnClickListener(ClickDispatcher(this, 16))
                        // On recreation the page comes back through onRestoreInstanceState, and
                        // loading here would replace that restored history.
                        if (bundle == null) {
                            // If the intent carries no data, nothing is loaded.
                            val url = intent.data?.toString()
                            if (url != null) (binding.fourthChild as WebView).loadUrl(url)
                        }
                        return
                    }
                }
            }
        }
        throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(id))
    }

    public override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        (binding.fourthChild as WebView).saveState(outState)
    }

    public override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        super.onRestoreInstanceState(savedInstanceState)
        (binding.fourthChild as WebView).restoreState(savedInstanceState)
    }

    public override fun onResume() {
        super.onResume()
        // Each branch acts only on a change: the first runs when the offline view is showing and
        // the network is back, and reloads the page that failed; the second runs when the offline
        // view is hidden and the network is gone. Repeated resumes in the same state, or an
        // offline view set to INVISIBLE, change nothing.
        val connected = app.isNetworkConnected()
        if (connected && (binding.thirdChild as NoInternetView).visibility == View.VISIBLE) {
            (binding.fourthChild as WebView).visibility = View.VISIBLE
            (binding.fourthChild as WebView).reload()
            (binding.thirdChild as NoInternetView).visibility = View.GONE
            (binding.firstChild as ImageButton).visibility = View.GONE
        } else if (!connected && (binding.thirdChild as NoInternetView).visibility == View.GONE) {
            (binding.fourthChild as WebView).visibility = View.GONE
            (binding.thirdChild as NoInternetView).visibility = View.VISIBLE
            (binding.firstChild as ImageButton).visibility = View.VISIBLE
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Writes cookies held in memory to persistent storage.
        CookieManager.getInstance().flush()
    }

}
