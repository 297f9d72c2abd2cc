/*
 * A single object implements many single-method callback interfaces, so one instance can be passed
 * wherever any of them is expected. Each method casts target to the type it needs and forwards the
 * call. Where a method has several branches, kind picks the branch, so a caller must pair each
 * kind with a target of the matching type or the cast throws ClassCastException.
 * ModelActionClickListener builds kind 1 and kind 2 instances around a ModelStatusCallback, which
 * are reached through onSuccess.
 */
package app.dialog

import ads.AdManager
import android.content.ClipData
import android.graphics.Canvas
import android.os.Build
import android.os.Bundle
import android.os.Parcelable
import android.util.Log
import android.view.View
import androidx.appcompat.widget.AppCompatEditText
import androidx.core.view.ContentInfoCompat
import androidx.core.view.ViewCompat
import androidx.core.view.accessibility.AccessibilityViewCommand
import androidx.core.view.inputmethod.InputContentInfoCompat
import app.helpers.AppUtils as DebugLog
import com.google.android.datatransport.runtime.scheduling.jobscheduling.Uploader
import com.google.android.datatransport.runtime.scheduling.jobscheduling.WorkInitializer
import com.google.android.datatransport.runtime.scheduling.persistence.ClientHealthMetricsStore
import com.google.android.datatransport.runtime.scheduling.persistence.EventStore
import com.google.android.datatransport.runtime.synchronization.SynchronizationGuard
import com.google.android.exoplayer2.decoder.OutputBuffer
import com.google.android.exoplayer2.extractor.BinarySearchSeeker
import com.google.android.exoplayer2.extractor.FlacStreamMetadata
import com.google.android.exoplayer2.text.SimpleSubtitleDecoder
import com.google.android.exoplayer2.text.SubtitleOutputBuffer
import com.google.android.exoplayer2.trackselection.ExoTrackSelection
import com.google.android.exoplayer2.trackselection.RandomTrackSelection
import com.google.android.exoplayer2.trackselection.TrackSelectionUtil
import com.google.android.gms.ads.OnUserEarnedRewardListener
import com.google.android.gms.ads.rewarded.RewardItem
import com.google.android.gms.tasks.Continuation
import com.google.android.gms.tasks.OnSuccessListener
import com.google.android.gms.tasks.Task
import com.google.android.material.bottomsheet.BottomSheetDragHandleView
import com.google.android.material.canvas.CanvasCompat
import com.google.android.material.carousel.MaskableFrameLayout
import com.google.android.material.navigation.NavigationView
import com.google.android.ump.ConsentInformation
import com.google.android.ump.FormError
import com.google.firebase.crashlytics.internal.CrashlyticsNativeComponentDeferredProxy
import com.google.firebase.crashlytics.internal.CrashlyticsRemoteConfigListener
import com.google.firebase.crashlytics.internal.RemoteConfigDeferredProxy
import com.google.firebase.crashlytics.internal.common.SessionReportingCoordinator
import com.google.firebase.crashlytics.internal.common.Utils
import com.google.firebase.inappmessaging.FirebaseInAppMessaging
import com.google.firebase.inappmessaging.internal.AnalyticsEventsManager
import com.google.firebase.inappmessaging.internal.InAppMessageStreamManager
import com.google.firebase.inappmessaging.internal.TestDeviceHelper
import com.google.firebase.inappmessaging.model.TriggeredInAppMessage
import com.google.firebase.inject.Deferred
import com.google.firebase.inject.Provider
import com.google.internal.firebase.inappmessaging.v1.CampaignProto
import com.google.internal.firebase.inappmessaging.v1.sdkserving.FetchEligibleCampaignsResponse
import com.soltetix.messenger.utils.ImeEditText
import reactive.ValueConsumer
import reactive.ValuePredicate
import java.util.concurrent.CountDownLatch

// Shared callback object; kind selects which wrapped target handles the call.
class TranslateCallbacks(
    val target: Any?,
    val kind: Int,
) : OnSuccessListener<Any?>,
    ConsentInformation.OnConsentInfoUpdateFailureListener,
    OnUserEarnedRewardListener,
    SynchronizationGuard.CriticalSection<Any?>,
    BinarySearchSeeker.SeekTimestampConverter,
    OutputBuffer.Owner<SubtitleOutputBuffer>,
    TrackSelectionUtil.AdaptiveTrackSelectionFactory,
    AccessibilityViewCommand,
    CanvasCompat.CanvasOperation,
    Deferred.DeferredHandler<Any?>,
    Continuation<Any?, Any?>,
    ValueConsumer<Any?>,
    ValuePredicate<Any?> {
    /**
     * Receives content committed by an input method. This is not an override, so callers invoke it
     * directly. It returns false when the permission request throws, and on the non-10 path also
     * when the view leaves the content unconsumed.
     */
    fun onCommitContent(
        contentInfo: InputContentInfoCompat,
        flags: Int,
        opts: Bundle?,
    ): Boolean {
        return when (kind) {
            10 -> {
                // Kind 10 hands the URI to the ImeEditText's own listener instead of the
                // receive-content pipeline.
                val text = target as ImeEditText
                // Bit 1 asks for read permission on the content URI
                val flag = (flags and 1) != 0
                // Permission is requested only on API 25 and above with the flag set. Otherwise
                // the URI is passed on without a request.
                if (Build.VERSION.SDK_INT >= 25 && flag) {
                    try {
                        contentInfo.requestPermission()
                    } catch (e: Exception) {
                        return false
                    }
                }
                // If richContentListener is null, or its call yields null, the permission is
                // released at once. The method returns true even when there is no listener.
                text.richContentListener?.invoke(contentInfo.contentUri) ?: contentInfo.releasePermission()
                true
            }
            else -> {
                // extras stays the caller's opts unless a permission was requested.
                var extras = opts
                if (Build.VERSION.SDK_INT >= 25 && (flags and 1) != 0) {
                    try {
                        contentInfo.requestPermission()
                    } catch (e: Exception) {
                        Log.w("InputConnectionCompat", "Can't insert content from IME; requestPermission() failed", e)
                        return false
                    }
                    // The unwrapped platform object goes into the extras under the androidx key.
                    // opts is copied into a new Bundle, so the caller's Bundle is left unmodified.
                    val parcelable = contentInfo.unwrap() as Parcelable?
                    extras =
                        if (extras == null) {
                            Bundle()
                        } else {
                            Bundle(
                                extras,
                            )
                        }
                    extras.putParcelable(
                        "androidx.core.view.extra.INPUT_CONTENT_INFO",
                        parcelable,
                    )
                }
                // The clip holds one item, the content URI, and is labeled with the content's
                // description.
                val data = ClipData(contentInfo.description, ClipData.Item(contentInfo.contentUri))
                // Source 2 marks the content as coming from the input method
                val payload =
                    ContentInfoCompat
                        .Builder(data, 2)
                        .setLinkUri(contentInfo.linkUri)
                        .setExtras(extras)
                        .build()
                // performReceiveContent returns whatever the view did not consume. A null return
                // means everything was taken, which gives true. If the view hands the payload
                // back, the result is false.
                ViewCompat.performReceiveContent(target as AppCompatEditText, payload) == null
            }
        }
    }

    /**
     * Kind 26 shows the triggered message through the FirebaseInAppMessaging target. Kind 27
     * updates contextual triggers from a campaign fetch. Any other kind passes the fetch to
     * TestDeviceHelper. The argument o must match the cast for the chosen kind.
     */
    override fun accept(o: Any?) {
        when (kind) {
            26 -> FirebaseInAppMessaging.showTriggeredMessage(target as FirebaseInAppMessaging, o as TriggeredInAppMessage?)
            27 -> (target as AnalyticsEventsManager).updateContextualTriggers(o as FetchEligibleCampaignsResponse?)
            else -> (target as TestDeviceHelper).processCampaignFetch(o as FetchEligibleCampaignsResponse?)
        }
    }

    /**
     * Ignores kind. The target must be a RandomTrackSelection.Factory, which builds the selection
     * for the definition.
     */
    override fun createAdaptiveTrackSelection(
        definition: ExoTrackSelection.Definition,
    ): ExoTrackSelection =
        RandomTrackSelection.Factory.createRandomSelection(target as RandomTrackSelection.Factory, definition)

    /**
     * Runs as a guarded critical section, and its return value becomes the section's result. Kinds
     * 12, 13 and 14 use EventStore, ClientHealthMetricsStore and Uploader; any other kind treats
     * target as a WorkInitializer.
     */
    override fun execute(): Any? =
        when (kind) {
            12 -> (target as EventStore).cleanUp()
            13 -> (target as ClientHealthMetricsStore).loadClientMetrics()
            14 -> Uploader.executeGuarded(target as Uploader)
            else -> WorkInitializer.executeGuarded(target as WorkInitializer)
        }

    /**
     * Called once the provider is available. Kind 22 passes it to the native component proxy; any
     * other kind passes it to RemoteConfigDeferredProxy, with a CrashlyticsRemoteConfigListener as
     * the target.
     */
    override fun handle(provider: Provider<Any?>) {
        when (kind) {
            22 -> CrashlyticsNativeComponentDeferredProxy.onProviderAvailable(target as CrashlyticsNativeComponentDeferredProxy, provider)
            else -> RemoteConfigDeferredProxy.onProviderAvailable(target as CrashlyticsRemoteConfigListener, provider)
        }
    }

    /**
     * Ignores kind. It logs the error code and message, then passes the FormError to target as a
     * function. If target is null, only the log line runs.
     */
    override fun onConsentInfoUpdateFailure(e: FormError) {
        DebugLog.log(
            "AdManager.checkConsent.requestConsentInfoUpdate",
            "Failed with ${e.errorCode}: ${e.message}",
        )
        (target as ((Any?) -> Any?)?)?.invoke(e)
    }

    /**
     * Kinds 1 and 2 both reach ModelStatusCallback; whether the language is added or removed
     * depends on that callback's own kind. result is cast to Void? because the model tasks
     * complete with no value, so it is null. Kinds 0 and 6 share SuccessHandler. Kind 3 shares
     * ValueHandler with every kind above 6 and every negative kind.
     */
    override fun onSuccess(result: Any?) {
        when (kind) {
            0 -> (target as SuccessHandler).invoke(result)
            1 -> (target as ModelStatusCallback).invoke(result as Void?)
            2 -> (target as ModelStatusCallback).invoke(result as Void?)
            3 -> (target as ValueHandler).invoke(result)
            4 -> (target as ResultHandler).invoke(result)
            5 -> (target as OutcomeHandler).invoke(result)
            6 -> (target as SuccessHandler).invoke(result)
            else -> (target as ValueHandler).invoke(result)
        }
    }

    /**
     * Ignores both the reward item and kind. Any earned reward sets the flag on the AdManager
     * target.
     */
    override fun onUserEarnedReward(item: RewardItem) {
        (target as AdManager).rewardEarned = true
    }

    /**
     * arguments are ignored. The drag handle target and the view are forwarded, and the handle's
     * result reports whether the command was handled.
     */
    override fun perform(
        view: View,
        arguments: AccessibilityViewCommand.CommandArguments?,
    ): Boolean = BottomSheetDragHandleView.onAccessibilityCommand(target as BottomSheetDragHandleView, view)

    /**
     * Gives a finished subtitle buffer back to the SimpleSubtitleDecoder target for reuse.
     */
    override fun releaseOutputBuffer(outputBuffer: SubtitleOutputBuffer) =
        (target as SimpleSubtitleDecoder).releaseOutputBuffer(outputBuffer)

    /**
     * Kind 20 draws through the MaskableFrameLayout helper. Any other kind draws the
     * NavigationView target directly onto the canvas.
     */
    override fun run(canvas: Canvas) {
        when (kind) {
            20 -> MaskableFrameLayout.drawOnCanvas(target as MaskableFrameLayout, canvas)
            else -> (target as NavigationView).draw(canvas)
        }
    }

    /**
     * Ignores kind. The target holds a String, possibly null, that is matched against each
     * campaign's content.
     */
    override fun test(o: Any?): Boolean =
        InAppMessageStreamManager.isCampaignMatch(target as String?, o as CampaignProto.ThickContent?)

    /**
     * Runs after the task completes. Kind 24 lets the SessionReportingCoordinator handle the
     * finished task; any other kind hands the task and the CountDownLatch target to
     * Utils.releaseLatch.
     */
    override fun then(task: Task<Any?>): Any? =
        when (kind) {
            24 -> SessionReportingCoordinator.onTaskComplete(target as SessionReportingCoordinator, task)
            else -> Utils.releaseLatch(target as CountDownLatch, task)
        }

    /**
     * Binary search seeking works on FLAC sample numbers, so a time in microseconds is turned into
     * a sample index using the stream's metadata.
     */
    override fun timeUsToTargetTime(timeUs: Long): Long = (target as FlacStreamMetadata).getSampleNumber(timeUs)
}
