/*
 * A multi-purpose callback that implements many unrelated listener interfaces. Its behaviour comes
 * from the interface method called and, for some methods, from the kind code. owner and payload
 * are untyped and cast per method, so each instance only works for the interface it is handed to.
 * Paths include TDLib result routing, a product lookup for the premium screen, map camera
 * geocoding, review completion and typeface spans. Upload, analytics, remote config and in-app
 * messaging calls are delegated to library helpers.
 */
package app.action

import com.soltetix.messenger.App
import android.app.Activity
import android.location.Geocoder
import android.os.Build
import android.text.Spannable
import android.text.Spanned
import android.view.View
import android.widget.ProgressBar
import androidx.activity.ComponentActivity
import app.chat.ui.GeocodeResultListener
import app.common.RateHelper
import app.common.SpanMatch
import app.common.SpanMatchCallback
import app.dialog.ActionHandler
import app.dialog.DraftMessage
import app.emoji.AppInitializer
import app.emoji.TypefaceSpanCompat
import app.location.GeocoderHelper
import app.notify.BaseActivity
import com.google.android.datatransport.runtime.scheduling.jobscheduling.Uploader
import com.google.android.datatransport.runtime.synchronization.SynchronizationGuard
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.analytics.AnalyticsCollector
import com.google.android.exoplayer2.analytics.AnalyticsListener
import com.google.android.exoplayer2.util.ListenerSet
import com.google.android.exoplayer2.util.MutableFlags
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.tasks.Continuation
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.OnFailureListener
import com.google.android.gms.tasks.Task
import com.google.android.play.core.review.ReviewInfo
import com.google.android.play.core.review.ReviewManager
import com.google.firebase.inappmessaging.FirebaseInAppMessagingDisplay
import com.google.firebase.inappmessaging.FirebaseInAppMessagingDisplayCallbacks
import com.google.firebase.inappmessaging.model.InAppMessage
import com.google.firebase.remoteconfig.internal.ConfigFetchHandler
import com.google.firebase.remoteconfig.internal.ConfigRealtimeHttpClient
import com.soltetix.messenger.chat.LocationActivity
import com.soltetix.messenger.premium.PremiumActivity
import org.drinkless.td.libcore.telegram.Client
import org.drinkless.td.libcore.telegram.TdApi
import java.io.File
import java.net.HttpURLConnection
import java.util.ArrayList
import java.util.Date
import java.util.HashMap

class ResultDispatcher(
    val kind: Int,
    val owner: Any?,
    val payload: Any?
) : Client.ResultHandler, OnFailureListener, J.d_2, SynchronizationGuard.CriticalSection<Any?>,
    ListenerSet.IterationFinishedEvent<Any?>, FirebaseInAppMessagingDisplay, Continuation<Any?, Any?>, GoogleMap.OnCameraIdleListener, SpanMatchCallback, OnCompleteListener<Any?>,
    s1.i
{
    // Stores the callback in owner and the manager in payload with kind 0; onResult reads them
    // back in that order.
    constructor(owner: TelegramManager, payload: ((TdApi.Object) -> Unit)?): this(0, payload, owner)
    constructor(owner: Function1<*, *>?, payload: File?): this(12, owner, payload)

    // Kind 4 hands payload as an iterable to Uploader.e; every other kind goes to Uploader.h with
    // a string-to-int map.
    override fun execute(): Any? = when (kind) {
        4 -> Uploader.e(owner as Uploader, payload as Iterable<Nothing>)
        else -> Uploader.h(owner as Uploader, payload as HashMap<String, Int>)
    }

    // Forwards owner, the player, the listener and the flags, cast to Events, to
    // AnalyticsCollector.z.
    override fun invoke(p1: Any?, p2: MutableFlags) {
        AnalyticsCollector.z(owner as AnalyticsCollector, payload as Player, p1 as AnalyticsListener, p2 as AnalyticsListener.Events)
    }

    // Kinds 8 and 9 pass a Date or a string map to ConfigFetchHandler with the task; any other
    // kind treats payload as the connection task for ConfigRealtimeHttpClient.
    override fun then(p1: Task<Any?>): Any? {
        return when (kind) {
            8 -> ConfigFetchHandler.c(owner as ConfigFetchHandler, payload as Date, p1)
            9 -> ConfigFetchHandler.d(owner as ConfigFetchHandler, payload as HashMap<String, String>, p1)
            else -> ConfigRealtimeHttpClient.a(owner as ConfigRealtimeHttpClient, payload as Task<HttpURLConnection>, p1)
        }
    }

    override fun b(result: s1.c_2, list: ArrayList<*>) {
        val productId = owner as String
        val activity = payload as PremiumActivity
        // Only when result.a is 0 is the list scanned for the entry whose c equals the product id
        // held in owner.
        if (result.a == 0) {
            for (productDetails in list as ArrayList<s1.h_2>) {
                if (productDetails.c == productId) {
                    // An entry missing any step of the chain is skipped with continue; with no
                    // usable match nothing is posted.
                    val offerDetails = productDetails.h?.firstOrNull() as s1.g_2? ?: continue
                    val pricingPhase = offerDetails.b?.b?.lastOrNull() as s1.f_2? ?: continue
                    val price = pricingPhase.a ?: continue
                    // Posts ActionRunnable kind 17 with the price and entry to the UI thread, then
                    // returns, so only the first match counts.
                    activity.runOnUiThread(ActionRunnable(activity, 17, price, productDetails))
                    return
                }
            }
        }
    }

    // The progress bar is shown first and not hidden here; the camera centre is then
    // reverse-geocoded.
    override fun onCameraIdle() {
        val target = (owner as GoogleMap).cameraPosition.target
        val activity = payload as LocationActivity
        val binding = activity.binding

        (binding.progressBar as ProgressBar).visibility = View.VISIBLE

        // On API 33 and up the lookup goes through GeocoderHelper with a GeocodeResultListener;
        // below that, a background ActionTask kind 6 runs it and ActionHandler kind 13 takes the
        // result.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            val geocoder = Geocoder(activity)
            GeocoderHelper.getFromLocation(geocoder, target.latitude, target.longitude, GeocodeResultListener(activity, target))
        } else {
            App.runInBackground(
                ActionTask(6, activity, target),
                ActionHandler(13, activity, target)
            )
        }
    }

    // Cancels owner before running payload.
    override fun onCancel() {
        (owner as androidx.transition.y_2).cancel()
        (payload as androidx.fragment.app.i).run()
    }

    override fun onComplete(t: Task<Any?>) {
        val activity = owner as BaseActivity
        // The ratedApp flag is saved before the task outcome is checked, so it is set even when
        // fetching the review info failed.
        activity.app.prefs.prefs.edit().putBoolean("ratedApp", true).apply()

        // On success the review flow launches with the fetched ReviewInfo; otherwise
        // RateHelper.openRating is the fallback.
        if (t.isSuccessful) {
            (payload as ReviewManager).launchReviewFlow(activity, t.result as ReviewInfo)
        } else {
            RateHelper.openRating(activity)
        }
    }

    // Kind 1 casts payload to Activity and any other kind to ComponentActivity; both go to
    // DraftMessage.handleFailure, and the exception itself is unused.
    override fun onFailure(p0: Exception) {
        when (kind) {
            1 -> DraftMessage.handleFailure(payload as Activity)

            else -> DraftMessage.handleFailure(payload as ComponentActivity)
        }
    }
    // A null callback means the result is an update for the manager's onUpdate; otherwise only the
    // callback sees it. A null result throws at the !! either way.
    override fun onResult(p0: TdApi.Object?) {
        val telegram = payload as TelegramManager
        val callback = owner as ((TdApi.Object) -> Unit)?
        if (callback == null) {
            telegram.onUpdate(p0!!)
        } else {
            com.bumptech.glide.c_2.n("Telegram.send", "<- $p0")
            callback.invoke(p0!!)
        }
    }

    // Applies the AppInitializer typeface over the match range with exclusive-exclusive flags, so
    // text typed at either edge does not take the span.
    override fun applySpan(p0: SpanMatch) {
        (owner as Spannable).setSpan(TypefaceSpanCompat((payload as AppInitializer).typeface), p0.start, p0.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
    }

    // Delegates to the display library's static helper, passing the owner display, the payload
    // activity, the message and the callbacks.
    override fun displayMessage(p0: InAppMessage, p1: FirebaseInAppMessagingDisplayCallbacks) {
        com.google.firebase.inappmessaging.display.FirebaseInAppMessagingDisplay.a(
            owner as com.google.firebase.inappmessaging.display.FirebaseInAppMessagingDisplay,
            payload as Activity, p0, p1
        )
    }
}
