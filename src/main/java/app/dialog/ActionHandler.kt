/*
 * Dispatches many different one-argument callbacks through a single Function1 class: the kind code
 * fixed at construction picks a branch of invoke, and target and argument hold the objects that
 * branch casts them to. A caller builds an instance with a kind and its two captured objects,
 * passes it wherever a (Any?) -> Unit is expected, and the asynchronous source later supplies
 * value as the result. The branches cover translation model lists, banner placement, channel
 * shutdown, MMS receive and send follow-up, backup progress, media display, future completion,
 * online badges and billing flows. The instance holds no mutable state of its own, so every effect
 * goes through target, argument and the objects they reach.
 */
package app.dialog

import ads.ActionCallback
import ads.AdManager
import ads.ClickHandler
import app.tasks.ContextTask
import android.app.Activity
import android.content.BroadcastReceiver
import android.content.ContentUris
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.location.Address
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AlphaAnimation
import android.widget.TextView
import androidx.activity.ComponentActivity
import androidx.concurrent.futures.CallbackToFutureAdapter
import androidx.core.app.NotificationCompat
import androidx.lifecycle.Lifecycle
import androidx.work.ForegroundInfo
import app.action.TelegramManager
import app.backup.BackupCallback
import androidx.localbroadcastmanager.content.LocalBroadcastManager as LocalBroadcast
import app.channels.ChannelClosed
import app.chat.ui.MediaCompletionListener
import app.chat.ui.MediaViewHolder
import app.chat.ui.MessageViewHolder
import app.chat.ui.MmsImageLoadListener
import app.chat.ui.MmsVideoPreparedListener
import compat.ContextColors
import app.contacts.ContactViewHolder
import app.contacts.ConversationViewHolder
import app.contacts.StringArgumentInvoker
import app.coroutines.CompletedExceptionally
import app.coroutines.CoroutineUtils
import app.coroutines.Incomplete
import app.coroutines.Job
import app.db.Message2
import app.loader.MessageLoader
import app.messaging.ContactDialog
import app.messaging.MessagingQueue
import app.notify.AnalyticsEvent
import app.notify.AppPreferences
import app.progress.BackupProgressTask
import app.queue.UndeliveredMessageHandler
import app.send.MessageSender
import app.sheet.SheetDialogRef
import app.tasks.DispatchRunnable
import app.ui.ScrollToPositionTask
import app.ui.callbacks.CallbackDispatcher
import com.airbnb.lottie.LottieDrawable
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingFlowParams
import app.db2.ProductDetails
import app.helpers.AppUtils
import com.bumptech.glide.Glide
import com.google.android.gms.ads.AdView
import com.google.android.gms.maps.model.LatLng
import com.google.android.material.snackbar.Snackbar
import com.google.mlkit.nl.translate.TranslateRemoteModel
import com.soltetix.messenger.App
import com.soltetix.messenger.NotificationService
import com.soltetix.messenger.R
import com.soltetix.messenger.WapDeliverReceiver
import com.soltetix.messenger.zalvinia.ZalviNiaChatActivity
import com.soltetix.messenger.backup.BackupWorker
import com.soltetix.messenger.chat.ChatActivity
import com.soltetix.messenger.chat.LocationActivity
import com.soltetix.messenger.chat.MmsDetailActivity
import com.soltetix.messenger.chat.WallpaperPreviewActivity
import com.soltetix.messenger.db.Provider
import com.soltetix.messenger.games.GameActivity
import com.soltetix.messenger.games.Games.Game
import com.soltetix.messenger.main.MainActivity
import com.soltetix.messenger.premium.CoinsPurchaseActivity
import com.soltetix.messenger.premium.PremiumActivity
import com.soltetix.messenger.premium.PremiumActivity.Companion.PurchaseValidatorResponse
import com.soltetix.messenger.translate.SettingsTranslationActivity
import java.io.ByteArrayInputStream
import java.util.Date
import java.util.concurrent.CancellationException
import kotlin.jvm.internal.Lambda
import kotlin.math.max

/**
 * Each branch trusts that the constructor paired its kind with the matching target and argument
 * types; a wrong pairing only fails when invoke runs, as a ClassCastException or
 * NullPointerException from the unchecked casts. The Lambda base with arity 1 lets instances pass
 * as ordinary Kotlin function values.
 */
@Suppress("UNCHECKED_CAST")
class ActionHandler(val kind: Int, val target: Any?, val argument: Any?) :
    Lambda<Unit>(1), Function1<Any?, Unit> {

    /**
     * Builds kind 19, with the action as target and the preview activity as argument, so invoke
     * runs the action before finishing the preview.
     */
    constructor(action: () -> Unit, activity: WallpaperPreviewActivity) : this(19, action, activity)

    /**
     * Builds kind 20, which ignores the incoming value and calls the callback with the message
     * captured here.
     */
    constructor(callback: (Message2) -> Unit, message: Message2) : this(20, callback, message)

    /**
     * Builds kind 1, with the parameter order swapped: the activity becomes target and the
     * callback becomes argument, matching the casts in that branch.
     */
    constructor(activity: ComponentActivity, callback: (List<String>) -> Unit) : this(1, activity, callback)

    /**
     * The value's type depends on the kind: a model set, an AdView, a Throwable, a Boolean, a Uri,
     * a number, a String, a Message2, a BillingClient or Unit. Each branch casts it at once, so a
     * mismatched value fails on the first line of its branch.
     */
    override fun invoke(value: Any?) {
        // The else branch covers every kind not listed, so any unlisted code, including a negative
        // one, falls through to the subscription billing flow.
        when (kind) {
            0 -> {
                val models = value as Set<TranslateRemoteModel>
                val activity = target as SettingsTranslationActivity
                // Updates are skipped once the activity is finishing, so a late model query never
                // touches the list or adapter of a closing screen.
                if (!activity.isFinishing) {
                    val items = activity.items
                    // Downloaded models are reduced to their language codes and appended; entries
                    // already in items are not removed or deduplicated here.
                    items.addAll(models.map { it.language })
                    (argument as LanguageAdapter).notifyDataSetChanged()
                }
            }
            1 -> {
                val models = value as Set<TranslateRemoteModel>
                val activity = target as ComponentActivity
                // Same finishing guard as kind 0, but the language list goes to the caller's
                // callback instead of an adapter.
                if (!activity.isFinishing) {
                    (argument as (List<String>) -> Unit).invoke(models.map { it.language })
                }
            }
            2 -> {
                val ad = value as AdView?
                val container = target as ViewGroup
                val activity = container.context as? ComponentActivity
                // The banner is placed only while the hosting activity is at least RESUMED; a
                // container whose context is not a ComponentActivity is ignored as well.
                if (activity != null && activity.lifecycle?.currentState?.isAtLeast(Lifecycle.State.RESUMED) == true) {
                    val manager = argument as AdManager
                    // When the manager already tracks a different banner, that old view is removed
                    // from its parent before the new one is recorded, so one AdView is never left
                    // attached in two places.
                    if (manager.bannerView != ad) {
                        // Detach the previous banner from its old parent
                        if (manager.bannerView?.parent != null) {
                            AppUtils.log("AdManager.showBannerAd", "Removing banner from " + (manager.bannerView?.parent as? View)?.context?.javaClass?.simpleName)
                            (manager.bannerView?.parent as? ViewGroup)?.removeView(manager.bannerView)
                        }
                    }
                    manager.bannerView = ad
                    // A real ad that already sits in this container is left as is. A new one is
                    // first removed from any other parent, because adding a view that still has a
                    // parent throws.
                    if (ad != null && ad.parent != container) {
                        // Move the banner into this container
                        (ad.parent as? ViewGroup)?.removeView(ad)
                        ad.visibility = View.VISIBLE
                        AppUtils.log("AdManager.showBannerAd", "Attaching banner to " + container.context.javaClass.simpleName)
                        AppUtils.logEvent(manager.app, AnalyticsEvent.AdEvent, "type", "BannerShown")
                        // The first counter is increased once for each attach of a real banner,
                        // not for each reload that leaves it in place.
                        manager.counters[0].count++
                        container.addView(ad, -1, ViewGroup.LayoutParams.WRAP_CONTENT)
                    } else if (ad == null) {
                        // Inflate custom banner
                        AppUtils.log("AdManager.showBannerAd", "Attaching own banner to " + container.context.javaClass.simpleName)
                        // With no ad available, the container is cleared and filled with the app's
                        // own inflated banner layout instead.
                        container.removeAllViews()
                        val view = LayoutInflater.from(container.context).inflate(
                            R.layout.ad_banner, container, false
                        )
                        // On the MMS detail screen the banner text takes the chat foreground
                        // colour so it stays readable on that background.
                        if (container.context is MmsDetailActivity) {
                            view.findViewById<TextView>(R.id.text)!!
                                    .setTextColor(ContextColors.getColor(view.context, R.color.fg_chat))
                        }
                        view.setOnClickListener(
                            ClickHandler(1, container, view),
                        )
                        container.addView(view, -1, ViewGroup.LayoutParams.WRAP_CONTENT)
                    }
                    // Any pending reload is removed before posting, so only one reload is ever
                    // queued per manager handler.
                    manager.handler.removeCallbacks(manager.reloader)
                    // Schedules the next reload 60 seconds after the last banner load, but never
                    // sooner than 10 ms. Example: loaded 45 s ago gives 15000 ms; loaded 2 minutes
                    // ago gives a negative value, clamped to 10 ms.
                    manager.handler.postDelayed(
                        manager.reloader, max(
                                manager.bannerLoadTime + 60000L - System.currentTimeMillis(), 10L
                        )
                                )
                } else {
                    AppUtils.log("AdManager.showBannerAd", "Parent activity not resumed, ignoring")
                }
            }
            3 -> {
                val exception = value as Throwable?
                (target as ActionCallback).invoke(exception)
                // The callback is told about the failure first, then the queue's channel is closed
                // with the same exception.
                val messagingQueue = argument as MessagingQueue

                messagingQueue.channel.closeOrCancel(false, exception)

                // Hand every element still queued to the undelivered handler
                while (true) {
                    // Draining continues until poll returns null or a ChannelClosed marker, which
                    // is treated as the end. Each real element goes to the undelivered handler
                    // with the cause, so no queued message is dropped silently.
                    var element = messagingQueue.channel.poll()
                    if (element is ChannelClosed) {
                        element = null
                    }
                    if (element == null) {
                        break
                    }
                    UndeliveredMessageHandler.invoke(element, exception)
                }
            }
            4 -> {
                // Only removes the pending dispatch runnable from the scroll task's handler; the
                // throwable itself is not read.
                val t = value as Throwable?
                (target as ScrollToPositionTask).handler.removeCallbacks(argument as DispatchRunnable)
            }
            5 -> {
                // The broadcast's PendingResult is always finished, whatever the outcome. The wake
                // lock is released here only when the result is false or null.
                val success = value as Boolean?
                (target as BroadcastReceiver.PendingResult).finish()
                if (success != true) {
                    val receiver = argument as WapDeliverReceiver
                    // Release is guarded by isHeld because releasing a lock that is not held
                    // throws. The field is cleared in both cases.
                    if (receiver.wakeLock?.isHeld == true) {
                        receiver.wakeLock!!.release()
                    }
                    receiver.wakeLock = null
                }
            }
            6 -> {
                val message = value as Message2?
                val receiver = target as WapDeliverReceiver
                // The address is read through a safe call, so a null message is still logged
                // before the null check.
                AppUtils.log("WapDeliverReceiver.onMmsReceived", "Handling received MMS from " + message?.address)
                if (message != null) {
                    val context = argument as Context
                    AppUtils.logEvent(
                        context, AnalyticsEvent.MessageReceived,
                        "transport", "MMS", "type",
                        message.mimeType ?: "(unknown)"
                    )
                    val preferences = AppUtils.getApp(context).prefs.prefs
                    // Increments the persisted received-MMS counter by one, starting from 0 when
                    // the key is missing, for example 0 to 1 on the first MMS.
                    val statsReceived = preferences.getInt("statsReceived", 0) + 1
                    preferences.edit()
                            .putInt("statsReceived", statsReceived).apply()
                    // Notification is started with the stored message id, and the thread id is
                    // broadcast locally so open screens can refresh that conversation.
                    context.startService(
                        Intent(context, NotificationService::class.java)
                            .setAction("com.soltetix.messenger.ACTION_NOTIFY_MESSAGE")
                            .putExtra("com.soltetix.messenger.EXTRA_ID", message.messageId)
                    )
                    LocalBroadcast.getInstance(context).sendBroadcast(
                        Intent("com.soltetix.messenger.ACTION_MMS_RECEIVED").putExtra(
                                "thread_id", message.threadId
                        )
                    )
                }
                // Unlike kind 5, this branch releases and clears the receiver's wake lock on every
                // path, including when message is null.
                if (receiver.wakeLock?.isHeld == true) {
                    receiver.wakeLock!!.release()
                }
                receiver.wakeLock = null
            }
            7 -> {
                val uri = value as Uri?
                val activity = target as ZalviNiaChatActivity
                // A null Uri means nothing was stored, so the message list is not reloaded, but
                // the send event is still logged with the type passed as argument.
                if (uri != null) {
                    activity.getChatMessagesFragment()?.reload(0L)
                }
                AppUtils.logEvent(
                    activity, AnalyticsEvent.MessageSent, "transport", "ZalviNia", "type", argument as String
                )
            }
            8 -> {
                // Here the activity is the argument and an optional completion action is the
                // target; the action runs whether or not a Uri came back.
                val uri = value as Uri?
                val activity = argument as ZalviNiaChatActivity
                if (uri != null) {
                    activity.getChatMessagesFragment()?.reload(0L)
                }
                (target as (() -> Unit)?)?.invoke()
                AppUtils.logEvent(
                    activity, AnalyticsEvent.MessageSent, "transport", "ZalviNia", "type", "text/plain"
                )
            }
            9 -> {
                // The progress value may arrive as any Number and is truncated to Int before being
                // posted onto the handler's thread.
                val progress = (value as Number).toInt()
                (target as Handler).post(
                        BackupProgressTask(
                                progress, 3, argument as BackupCallback
                        )
                                )
            }
            10 -> {
                // Reports progress on a fixed scale of 100 through the shared notification
                // builder, and the foreground info is replaced on each update.
                val progress = (value as Number).toInt()
                (target as BackupWorker).setForegroundAsync(
                        ForegroundInfo(
                                7,
                                (argument as NotificationCompat.Builder).setProgress(100, progress, false)
                    .build(),
                                0
                        )
                )
            }
            11 -> {
                // The sheet is dismissed before sending, and the chosen string is sent as a text
                // message with no extra attachment.
                val contact = value as String
                (target as SheetDialogRef).dismiss()
                (argument as ChatActivity).sendTextMessage(contact, null)
            }
            12 -> {
                val uri = value as Uri?
                val activity = target as ChatActivity
                // The progress indicator is hidden and the messages reloaded before the send
                // decision, so the UI updates even if the message lookup fails.
                activity.binding.progress.visibility = View.GONE
                activity.getChatMessagesFragment()?.reload(0L)
                // Scheduled mode is switched off only when a time was set; the comparison below
                // still reads scheduledTime after that call.
                if (activity.scheduledTime != 0L) {
                    activity.toggleScheduledSend()
                }
                // The message id comes from the Uri's last path segment, and a null Uri or missing
                // segment gives 0.
                val messageId = uri?.lastPathSegment?.toLong() ?: 0L
                MessageLoader.findMessage(
                        activity, 1, messageId
                )?.let { conversation ->
                    conversation.parts = (argument as Message2).parts
                    // A time at or before now, 0 included, sends immediately; a future time only
                    // starts the background task, leaving the message for later sending.
                    if (activity.scheduledTime <= System.currentTimeMillis()) {
                        MessageSender.send(activity, conversation)
                        activity.updateSendState(false)
                    } else {
                        App.runInBackground(ContextTask(activity, 2), null)
                    }
                }
            }
            13 -> {
                // A null geocoder result becomes an empty list, so the address text is always
                // updated for the tapped position.
                val data = value as List<Address>?
                val latLng = data ?: ArrayList()
                (target as LocationActivity).updateAddressText(argument as LatLng, latLng)
            }
            14 -> {
                val message = value as Message2
                val context = target as Context
                // A destroyed activity is skipped because Glide refuses to load into one; a
                // context that is not an Activity always proceeds.
                if ((context as? Activity)?.isDestroyed != true) {
                    // Only the first part is shown; a message with no parts leaves the image
                    // untouched. The image then fades in over 200 ms.
                    message.parts?.firstOrNull()?.let { part ->
                        Glide.with(context).load(part.data).fitCenter()
                                .into((argument as MediaViewHolder).image)
                        (argument as MediaViewHolder).image.startAnimation(
                                AlphaAnimation(0f, 1f).apply {
                        duration = 200L })
                    }
                }
            }
            15 -> {
                // The incoming value is only cast; the animation data comes from the captured
                // message in argument instead.
                value as Message2
                (target as MediaViewHolder).animationView.visibility = View.VISIBLE
                val message = argument as Message2
                // Missing parts give an empty byte array. The cache key is built from the message
                // id, so each message's animation is cached on its own.
                val data = message.parts?.firstOrNull()?.data ?: ByteArray(0)
                (target as MediaViewHolder).animationView.setAnimation(
                        ByteArrayInputStream(data),
                        "mms" + message.messageId
                            )
                (target as MediaViewHolder).animationView.repeatCount = LottieDrawable.INFINITE
                (target as MediaViewHolder).animationView.playAnimation()
            }
            16 -> {
                val count = value as Int?
                (target as Snackbar).dismiss()
                // The confirming snackbar needs a live activity and a positive count, while the
                // background task below runs on count alone, even if the activity is finishing.
                if (!(argument as ChatActivity).isFinishing && count != null && count > 0) {
                    Snackbar.make(
                        (argument as ChatActivity).window.decorView, R.string.chat_scheduled_sent,
                        Snackbar.LENGTH_LONG
                    ).show()
                }
                if (count != null && count > 0) {
                    App.runInBackground(ContextTask(argument as ChatActivity, 2), null)
                }
            }
            17 -> {
                // Writes the new timestamp into the date column of this message's row in the app
                // provider, using the message id from argument.
                val time = (value as Number).toLong()
                (target as MessageViewHolder).itemView.context.contentResolver.update(
                        ContentUris.withAppendedId(
                                Provider.messageUri, (argument as Message2).messageId
                                        ), ContentValues(
                                1
                                        ).apply { put(
                                "date", time
                                            )
                        }, null, null
                )
                // After the row update, a background task is started with the view holder's
                // context.
                val context = (target as MessageViewHolder).itemView.context
                App.runInBackground(
                        ContextTask(
                                context, 2
                                ), null
                                        )
            }
            18 -> {
                value as Unit?
                val media = (target as Message2).parts?.firstOrNull()

                val activity = argument as MmsDetailActivity
                activity.saveAction = media
                if (!activity.isDestroyed && media != null) {
                    // Video parts swap the image for the video container and play from the part's
                    // Uri; any other type loads the part's bytes into the image.
                    if (media.mimeType?.startsWith("video/") == true) {

                        activity.binding.image.visibility = View.GONE
                        activity.binding.videoContainer.visibility = View.VISIBLE
                        activity.binding.videoView.setOnPreparedListener(
                                MmsVideoPreparedListener(activity)
                                        )
                        activity.binding.videoView.setOnCompletionListener(
                                MediaCompletionListener(
                                        activity, 1
                                        )
                                             )
                        activity.binding.videoView.setVideoURI(media.uri)
                    } else {
                        Glide.with(activity).load(media.data)
                                        .listener(MmsImageLoadListener(activity)).into(
                                activity.binding.image
                                        )
                    }
                }
            }
            19 -> {
                val success = value as Boolean?
                (target as () -> Unit)()
                if (!(argument as WallpaperPreviewActivity).isFinishing) {
                    argument.setResult(Activity.RESULT_OK)
                    argument.finishPreview(true, null)
                }
            }
            20 -> {
                value as Unit?
                (target as (Message2) -> Unit)(argument as Message2)
            }
            21 -> {
                val exception = value as Throwable?
                val completer = target as CallbackToFutureAdapter.Completer<Any?>
                // A CancellationException cancels the future, any other throwable fails it, and
                // only a null exception leads to reading the job's result.
                if (exception != null) {
                    if (exception is CancellationException) {
                        completer.setCancelled()
                    } else {
                        completer.setException(exception)
                    }
                } else {
                    // The job must already be complete when this runs. An exceptional state
                    // rethrows its cause, and any other state is unboxed into the future's value.
                    val completed = (argument as Job).state
                    val result = if (completed is Incomplete) {
                        error("This job has not completed yet")
                    } else {
                        if (completed is CompletedExceptionally) throw completed.cause
                        else CoroutineUtils.unboxState(completed)
                    }
                    completer.set(result)
                }
            }
            22 -> {
                // Adds the sub parameter with the right separator. Example: "g?id=1" becomes
                // "g?id=1&sub=abc", and "g" becomes "g?sub=abc".
                val sub = value as String?
                (target as Game).url.let { url ->
                    val sep = if (url.contains("?")) "&" else "?"
                    url + sep + "sub=" + sub
                }.let { url ->
                    AppUtils.log("GamesAdapter.onBindViewHolder", "Starting game $url")
                    (argument as View).context.startActivity(
                            Intent(argument.context, GameActivity::class.java).setData(
                                    Uri.parse(url)
                                                                                         )
                    )
                }
            }
            23 -> {
                // A last-seen value of 0 hides the badge; any other value shows it, online or
                // offline depending on the manager's recent-online check.
                val lastSeen = (value as Number).toLong()
                (target as ConversationViewHolder).let { holder ->
                    if (lastSeen != 0L) {
                        holder.onlineBadge.visibility = View.VISIBLE
                        holder.onlineBadge.setImageResource(
                                if ((argument as TelegramManager)
                                        .wasRecentlyOnline(lastSeen)
                                ) R.drawable.badge_online else R.drawable.badge_offline
                                                 )
                    } else {
                        holder.onlineBadge.visibility = View.GONE
                    }
                }
            }
            24 -> {
                // The dialog is dismissed only if one exists, and the chosen string is passed on
                // in either case.
                val contact = value as String
                ((target as ContactDialog).dialog as SheetDialogRef?)?.dismiss()
                (argument as StringArgumentInvoker).invoke(contact)
            }
            25 -> {
                // Same badge rule as kind 23, but this holder's badge view may be null, so every
                // access is a safe call.
                val lastSeen = (value as Number).toLong()
                (target as ContactViewHolder).let { holder ->
                    if (lastSeen != 0L) {
                        holder.badgeView?.visibility = View.VISIBLE
                        holder.badgeView?.setImageResource(
                                if ((argument as TelegramManager)
                                        .wasRecentlyOnline(lastSeen)
                                ) R.drawable.badge_online else R.drawable.badge_offline
                                                 )
                    } else {
                        holder.badgeView?.visibility = View.GONE
                    }
                }
            }
            26 -> {
                // A null message opens nothing. Otherwise the chat opens by address, with the
                // thread id and the optional deep-link action as extras.
                val message = value as Message2?
                if (message != null) {
                    AppUtils.log("MainActivity.openFirstChatWithDeepLink", "Opening chat detail")
                    (target as MainActivity).openChat(message.address!!, Bundle().apply {
                        putLong("com.soltetix.messenger.chat.EXTRA_THREAD_ID", message.threadId)
                        putString(
                            "com.soltetix.messenger.chat.EXTRA_DEEPLINK_ACTION",
                            argument as String?
                        )
                    })
                }
            }
            27 -> {
                // The pending purchase callback is set before the null check, so it is replaced
                // even when no billing client is available.
                val client = value as BillingClient?
                (target as CoinsPurchaseActivity).app.pendingPurchaseCallback = (CallbackDispatcher(
                    (target as CoinsPurchaseActivity), 5
                ))
                // Starts the purchase flow for the single one-time product held in argument.
                if (client != null) {
                    client.launchBillingFlow(
                        (target as CoinsPurchaseActivity), BillingFlowParams.newBuilder()
                            .setProductDetailsParamsList(
                                listOf(
                                    BillingFlowParams.ProductDetailsParams.newBuilder()
                                        .setProductDetails(argument as ProductDetails)
                                        .build()
                                )
                            ).build()
                    )
                }
            }
            28 -> {
                val details = value as PurchaseValidatorResponse
                AppUtils.log("PremiumActivity.checkSubscriptions", "Premium subscription expires " + Date(details.expires))
                // The stored expiry only ever moves forward. Example: stored 2000 with a response
                // of 1500 keeps 2000, while a response of 2500 stores 2500.
                if (details.expires > (target as AppPreferences).premiumExpires) {
                    (target as AppPreferences).premiumExpires = details.expires
                }
                (argument as ((PurchaseValidatorResponse) -> Unit)?)?.invoke(details)
            }
            else -> {
                // Starts the subscription purchase with the first offer's token; with a null
                // client nothing happens.
                val client = value as BillingClient?
                if (client != null) {
                    val productDetails = argument as ProductDetails
                    client.launchBillingFlow(
                        (target as PremiumActivity), BillingFlowParams.newBuilder()
                            .setProductDetailsParamsList(
                                listOf(
                                    BillingFlowParams.ProductDetailsParams.newBuilder()
                                        .setProductDetails(productDetails)
                                        .setOfferToken(
                                            productDetails.subscriptionOfferDetails?.firstOrNull()?.offerToken ?: ""
                                        )
                                        .build()
                                )
                            ).build()
                    )

                }
            }
        }
    }
}
