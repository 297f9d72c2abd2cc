/*
 * Runs one deferred action on a loosely typed target. The constructor stores the target and an
 * integer selector, and run() casts the target to the type that selector expects, then performs
 * that one action. The actions include activity recreation, dialog and bottom-sheet handling,
 * emoji font loading, process lifecycle events, constraint-gated worker delegation, keyboard
 * height capture and a line-based message loop. Only the two constructor fields are kept between
 * calls. Selector 13 creates a second instance with selector 14 so that the constraint job is
 * cancelled when the worker's future completes.
 */
package app.runnable

import zalvinia.ZalviNiaComm
import zalvinia.ZalviNiaSession
import zalvinia.Peer
import android.app.Activity
import android.app.Application
import android.content.Intent
import android.os.Build
import android.os.SystemClock
import android.os.Trace
import android.util.Base64
import android.view.View
import android.widget.EditText
import android.widget.Toast
import androidx.activity.ComponentActivity
import workimpl.CoroutineWorker
import workimpl.ConstraintTrackingWorker
import broadcast.LocalBroadcaster
import com.bumptech.glide.c_2
import com.google.android.datatransport.runtime.scheduling.jobscheduling.WorkInitializer
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.carousel.CarouselLayoutManager
import com.google.android.material.motion.MaterialBackOrchestrator
import com.google.firebase.inappmessaging.internal.ForegroundNotifier
import com.google.firebase.installations.FirebaseInstallations
import com.google.gson.Gson
import com.soltetix.messenger.App
import com.soltetix.messenger.NotificationService
import com.soltetix.messenger.R
import com.soltetix.messenger.zalvinia.ZalviNiaActivity
import com.soltetix.messenger.zalvinia.`ZalviNiaComm$Companion$Msg`
import com.soltetix.messenger.telegram.PhoneInputActivity
import constraints.ConstraintsChecker
import dialog.ArgRunnable
import dialog.MessageDialog
import dialog.RefreshTask
import executors.SwitchExecutor
import ezvcard.Ezvcard
import futures.CancellationState
import graphics.TypefaceFactory
import handlers.DispatchCallback
import handlers.PendingDialogHandler
import java.io.ByteArrayInputStream
import java.io.File
import java.io.FileOutputStream
import java.util.Locale
import java.util.regex.Pattern
import jobs.CancellableJob
import keyboard.KeyboardFragment
import mapping.BufferMapper
import model.DataRepository
import model.WorkTaskExecutor
import numbers.NumberUtil
import progress.ProgressCallback
import prompts.PromptAction
import prompts.PromptTask
import runtime.WorkRuntime
import state.DialogState
import storage.BufferedStore
import streams.StreamTasks
import tasks.ControllerTask
import tracking.ConstraintListening
import worklog.ConstraintLog
import worklog.Logger

/**
 * Runs one of several small tasks on [target], selected by [taskType].
 */
class AdRefreshRunnable(@JvmField val target: Any?, @JvmField val taskType: Int) : Runnable {
    /**
     * If the target does not match the type the selector expects, the cast throws
     * ClassCastException before the case does anything else. A selector outside 0 to 28 treats the
     * target as a ProgressCallback and invokes it with 100 and null.
     */
    override fun run() {
        when (taskType) {
            0 -> {
                val activity = target as Activity
                // A finishing activity is left alone, so no recreate or relaunch is attempted
                // while it is being torn down.
                if (!activity.isFinishing) {
                    val sdkInt = Build.VERSION.SDK_INT
                    // API 28 and above recreate directly. Older levels first try a reflective
                    // relaunch and recreate normally only if that path is skipped or fails.
                    if (sdkInt >= Build.VERSION_CODES.P) {
                        activity.recreate()
                    } else {
                        // API 26 and 27 relaunch the activity through the activity thread
                        val isOreo = sdkInt == 26 || sdkInt == 27
                        val relaunchMethod = AuthUpdateHandler.requestRelaunchActivityMethod
                        var relaunched = false
                        // The reflective path runs only when at least one stop method was resolved
                        // and, on 26 or 27, only when the relaunch method was resolved too.
                        // Otherwise relaunched stays false and the plain recreate at the end runs.
                        if ((!isOreo || relaunchMethod != null) &&
                            (AuthUpdateHandler.performStopActivity2ParamsMethod != null ||
                                AuthUpdateHandler.performStopActivity3ParamsMethod != null)
                        ) {
                            try {
                                // The thread field is read only after a non-null token. If either
                                // value is null, the block is skipped and relaunched stays false.
                                val mToken = AuthUpdateHandler.tokenField.get(activity)
                                val mActivityThread =
                                    if (mToken != null) AuthUpdateHandler.mainThreadField.get(activity) else null
                                if (mToken != null && mActivityThread != null) {
                                    val application = activity.application
                                    val callbacks: Application.ActivityLifecycleCallbacks =
                                        RecreateLifecycleCallbacks(activity)
                                    // The callbacks are registered before the relaunch so they are
                                    // in place for the lifecycle events it triggers.
                                    application.registerActivityLifecycleCallbacks(callbacks)
                                    val mainLooperHandler = AuthUpdateHandler.mainHandler
                                    // Step 0 is posted to the main looper with the token, so it
                                    // runs after this method returns rather than inline.
                                    mainLooperHandler.post(
                                        RecreateStepRunnable(0, callbacks, mToken)
                                    )
                                    try {
                                        if (isOreo) {
                                            relaunchMethod!!.invoke(
                                                mActivityThread, mToken, null, null, 0, false, null,
                                                null, false, false
                                            )
                                        } else {
                                            activity.recreate()
                                        }
                                    } finally {
                                        // This runs in a finally block, so the second step with
                                        // the application and the same callbacks is posted whether
                                        // the relaunch returns or throws.
                                        mainLooperHandler.post(
                                            RecreateStepRunnable(application, 1, callbacks, false)
                                        )
                                    }
                                    // This is set only after the relaunch call returns. Any throw
                                    // above, including a reflection failure, leaves it false so
                                    // the plain recreate runs.
                                    relaunched = true
                                }
                            } catch (e: Throwable) {
                                // Falls back to a plain recreate below
                            }
                        }
                        if (!relaunched) {
                            activity.recreate()
                        }
                    }
                }
            }
            1 -> {
                val activity = target as PhoneInputActivity
                (activity.binding.b as EditText).requestFocus()
            }
            2 -> {
                val prompt = target as PromptTask
                // The dialog is shown only when a top activity is known. With none, nothing is
                // shown and the prompt is dropped.
                val activity = c_2.e(prompt.context).topActivity
                if (activity != null) {
                    val title = activity.getString(2131952550)
                    val message = activity.getString(2131952549)
                    // The icon, title and message all come from resource ids. The close listener
                    // is cleared before the single button is added.
                    val dialog = MessageDialog(activity, 2131231192, title, message)
                    dialog.setCloseListener(null)
                    val buttonText = activity.getString(2131952548)
                    // The only button runs a PromptAction bound to the same activity that shows
                    // the dialog.
                    dialog.addButton(buttonText, 0, PromptAction(activity))
                    dialog.show()
                }
            }
            // Forces the sheet fully open. If the design bottom sheet view is not found, nothing
            // changes.
            3 -> {
                (target as BottomSheetDialog).findViewById<View>(R.id.design_bottom_sheet)?.let { bottomSheet ->
                    BottomSheetBehavior.from(bottomSheet).state = BottomSheetBehavior.STATE_EXPANDED
                }
            }
            4 -> {
                (target as RefreshTask).refresh()
            }
            5 -> {
                (target as PendingDialogHandler).let { handler ->
                    handler.dialog?.let { dialog ->
                        val state = dialog.state as DialogState
                        // Close is skipped when the state is already closed or closing, so a
                        // second close is never issued. pending is cleared afterwards in every
                        // case, even when there is no dialog.
                        if (!state.closed && !state.closing) {
                            dialog.close()
                        }
                    }
                    handler.pending = null
                }
            }
            6 -> {
                (target as DispatchCallback).let { callback ->
                    val controller = callback.controller
                    // Task 17 is posted to the controller's dispatcher rather than run on the
                    // current thread.
                    controller.dispatcher.post(ControllerTask(controller, 17))
                }
            }
            7 -> {
                (target as ComponentActivity).invalidateOptionsMenu()
            }
            8 -> {
                (target as androidx.activity.k_2).let { dispatcher ->
                    dispatcher.b?.run()
                    // The stored runnable runs at most once, because the field is cleared right
                    // after it runs.
                    dispatcher.b = null
                }
            }
            9 -> {
                androidx.activity.l_2.a(target as androidx.activity.l_2)
            }
            10 -> {
                (target as androidx.emoji2.text.p).let { emojiLoadTask ->
                    synchronized(emojiLoadTask.d) {
                        // The callback j is checked under the lock d. If it is already gone, the
                        // load is not attempted at all.
                        if (emojiLoadTask.j == null) {
                            return
                        }
                    }
                    try {
                        // Result code 0 is success. Any other code throws, and the catch block
                        // reports the failure to j.
                        val fontResult = emojiLoadTask.d()
                        val statusCode = fontResult.resultCode
                        if (statusCode == 2) {
                            synchronized(emojiLoadTask.d) {
                            }
                        }
                        if (statusCode != 0) {
                            throw RuntimeException("fetchFonts result is not OK. ($statusCode)")
                        }
                        // Two trace sections are nested: the outer one covers building the
                        // typeface and the inner one covers creating the metadata. Each has its
                        // own finally, so both are ended even when a step throws.
                        val config = try {
                            Trace.beginSection("EmojiCompat.FontRequestEmojiCompatConfig.buildTypeface")
                            val typeface = TypefaceFactory.impl.createFromFontInfo(
                                emojiLoadTask.a_3,
                                arrayOf(fontResult),
                                0
                            )
                            // A null buffer or a null typeface is treated as a failed open and
                            // goes to the catch block.
                            val buffer = BufferMapper.map(emojiLoadTask.a_3, fontResult.uri)
                            if (buffer == null || typeface == null) {
                                throw RuntimeException("Unable to open file.")
                            }
                            try {
                                Trace.beginSection("EmojiCompat.MetadataRepo.create")
                                val metadataRepo = c_2.F(buffer)
                                DataRepository(typeface, metadataRepo)
                            } finally {
                                Trace.endSection()
                            }
                        } finally {
                            Trace.endSection()
                        }
                        // Success and failure are each reported to j under lock d, and a() runs
                        // after either outcome.
                        synchronized(emojiLoadTask.d) {
                            emojiLoadTask.j?.k(config)
                        }
                        emojiLoadTask.a()
                    } catch (t: Throwable) {
                        synchronized(emojiLoadTask.d) {
                            emojiLoadTask.j?.j(t)
                        }
                        emojiLoadTask.a()
                    }
                }
            }
            11 -> {
                (target as androidx.lifecycle.H_2).let { processLifecycleOwner ->
                    val registry = processLifecycleOwner.g
                    // ON_PAUSE is dispatched only when b is zero, and c is then set. ON_STOP also
                    // requires a to be zero and c set, so in one run a pause can be followed by a
                    // stop, after which d is set.
                    if (processLifecycleOwner.b == 0) {
                        processLifecycleOwner.c = true
                        registry.e(androidx.lifecycle.m_2.ON_PAUSE)
                    }
                    if (processLifecycleOwner.a == 0 && processLifecycleOwner.c) {
                        registry.e(androidx.lifecycle.m_2.ON_STOP)
                        processLifecycleOwner.d = true
                    }
                }
            }
            12 -> {
                (target as CoroutineWorker).let { worker ->
                    if (worker.b.value is CancellationState) {
                        worker.a.cancel(null)
                    }
                }
            }
            13 -> {
                (target as ConstraintTrackingWorker).let { worker ->
                    if (worker.future.value is CancellationState) {
                        return
                    }
                    val delegateWorkerName = worker.inputData.getString(
                        "androidx.work.impl.workers.ConstraintTrackingWorker.ARGUMENT_CLASS_NAME"
                    )
                    val logger = Logger.get()
                    // A missing or empty class name completes the future with m_2 without creating
                    // a delegate or tracking constraints.
                    if (delegateWorkerName.isNullOrEmpty()) {
                        logger.b(ConstraintLog.TAG, "No worker to delegate to.")
                        worker.future.set(androidx.work.m_2())
                        return
                    }
                    worker.delegate = worker.workerFactory.createWorkerWithDefaultFallback(
                        worker.applicationContext,
                        delegateWorkerName,
                        worker.a
                    )
                    // A null delegate from the factory ends the same way as a missing class name.
                    worker.delegate ?: run {
                        logger.a(ConstraintLog.TAG, "No worker to delegate to.")
                        worker.future.set(androidx.work.m_2())
                        return
                    }
                    val workManagerImpl = WorkRuntime.getInstance(worker.applicationContext)
                    // The spec is looked up by this worker's id. If none is found, the future
                    // completes with m_2 before any constraint listening starts.
                    val workSpec = workManagerImpl.database.workSpecDao().getWorkSpec(worker.id.toString())
                    workSpec ?: run {
                        worker.future.set(androidx.work.m_2())
                        return
                    }
                    val constraintsTracker = ConstraintsChecker(workManagerImpl.trackers)
                    // Listening runs on the task executor's coroutine dispatcher and reports
                    // constraint changes to this worker.
                    val job = ConstraintListening.listen(
                        constraintsTracker,
                        workSpec,
                        (workManagerImpl.workTaskExecutor as WorkTaskExecutor).taskCoroutineDispatcher,
                        worker
                    )
                    // When the outer future completes for any reason, selector 14 cancels the
                    // listening job, so tracking does not outlive the worker.
                    worker.future.addListener(
                        AdRefreshRunnable(job, 14),
                        SwitchExecutor(2)
                    )
                    // Constraints are checked once here. If they are met, the delegate starts now;
                    // if not, the future is set to n_2 to request a retry.
                    if (constraintsTracker.areAllMet(workSpec)) {
                        logger.a(ConstraintLog.TAG, "Constraints met for delegate $delegateWorkerName")
                        try {
                            val delegate = worker.delegate!!
                            val innerFuture = delegate.startWork()
                            // The delegate's own future is handed to ArgRunnable 10 on the
                            // background executor. This path returns without setting the outer
                            // future itself.
                            innerFuture.addListener(
                                ArgRunnable(10, worker, innerFuture),
                                worker.backgroundExecutor
                            )
                            return
                        } catch (e: Throwable) {
                            val tag = ConstraintLog.TAG
                            val message = "Delegated worker $delegateWorkerName threw exception in startWork."
                            // The exception is logged with its stack trace only when logger.a is
                            // at most 3, the value of Log.DEBUG.
                            if (logger.a <= 3) {
                                android.util.Log.d(tag, message, e)
                            }
                            // Under lock b, flag c picks the result after a failed start. If c is
                            // set, the future gets n_2 for a retry; otherwise it gets m_2.
                            synchronized(worker.b) {
                                if (worker.c) {
                                    logger.a(tag, "Constraints were unmet, Retrying.")
                                    worker.future.set(androidx.work.n_2())
                                } else {
                                    worker.future.set(androidx.work.m_2())
                                }
                            }
                            return
                        }
                    } else {
                        logger.a(
                            ConstraintLog.TAG,
                            "Constraints not met for delegate $delegateWorkerName. Requesting retry."
                        )
                        worker.future.set(androidx.work.n_2())
                    }
                }
            }
            14 -> {
                (target as CancellableJob).cancel(null)
            }
            15 -> {
                // Selectors 15 to 22 each pass the target to a single call, with no other logic in
                // this class.
                WorkInitializer.b(target as WorkInitializer)
            }
            16 -> {
                CarouselLayoutManager.d(target as CarouselLayoutManager)
            }
            17 -> {
                com.google.android.material.datepicker.d_2.b(target as EditText)
            }
            18 -> {
                (target as MaterialBackOrchestrator).startListeningForBackCallbacksWithPriorityOverlay()
            }
            19 -> {
                ForegroundNotifier.a(target as ForegroundNotifier)
            }
            20 -> {
                FirebaseInstallations.d(target as FirebaseInstallations)
            }
            21 -> {
                StreamTasks.consume(target as ByteArrayInputStream)
            }
            22 -> {
                (target as BufferedStore).flush()
            }
            23 -> {
                val app = target as App
                // The count is decremented only while it is positive, so it never goes below zero.
                // The broadcast fires only on the step to zero: 1 becomes 0 and broadcasts, while
                // 0 stays 0 and sends nothing.
                var count = app.retryCount
                if (count > 0) {
                    count--
                    app.retryCount = count
                    if (count == 0) {
                        LocalBroadcaster.getInstance(app)
                            .sendBroadcast(Intent("com.soltetix.messenger.ACTION_APP_BACKGROUNDED"))
                    }
                }
            }
            24 -> {
                (target as KeyboardFragment).let { fragment ->
                    val windowInsets = androidx.core.view.Z_2.i(fragment.requireView())
                    // Type 8 is the IME, type 7 the system bars
                    val imeInsets = windowInsets?.let { it.a.f(8) }
                    // A missing insets object or a missing inset type yields 0 for that bottom
                    // value.
                    val imeBottom = imeInsets?.bottom ?: 0
                    val systemBarsInsets = windowInsets?.let { it.a.f(7) }
                    val navBottom = systemBarsInsets?.bottom ?: 0
                    // The navigation bar is excluded from the height. With an IME bottom of 900
                    // and a system bar bottom of 120, 780 is stored. A hidden keyboard gives zero
                    // or less, so nothing is written and the last saved height stays.
                    val keyboardHeight = imeBottom - navBottom
                    if (keyboardHeight > 0) {
                        androidx.concurrent.futures.a_2.w(
                            fragment.app().prefs.prefs,
                            "keyboardHeight",
                            keyboardHeight
                        )
                    }
                }
            }
            25 -> {
                // Shows a short toast, since duration 0 is Toast.LENGTH_SHORT, with text from a
                // string resource id.
                Toast.makeText(target as NotificationService, 2131952341, 0).show()
            }
            26 -> {
                (target as ZalviNiaActivity).turnOn()
            }
            // Runs the whole connection loop on the calling thread. It sends a hello, then polls
            // until running is false or an exception breaks the loop.
            27 -> {
                val comm = target as ZalviNiaComm
                // The hello carries the saved device id (empty if none), the profile name and a
                // length of 60000. That length is the same field this loop reads from an incoming
                // hello to set its timeout.
                val handshake = `ZalviNiaComm$Companion$Msg`("hello")
                val context = comm.app
                val deviceId = c_2.e(context).prefs.prefs.getString("deviceId", null)
                handshake.userId = deviceId ?: ""
                handshake.userName = c_2.e(context).prefs.profileName
                handshake.length = 60000
                c_2.n("ZalviNiaComm.run", "Sending handshake: " + Gson().toJson(handshake))
                comm.sendMessage(handshake)
                // Both timestamps start at the time of the handshake. The first keep-alive is
                // therefore sent about 60 s in, and a silent peer is treated as gone once the
                // timeout plus 5 s passes.
                var lastKeepAliveSent = SystemClock.elapsedRealtime()
                var lastKeepAliveReceived = SystemClock.elapsedRealtime()
                var keepAliveTimeout = 60000L
                // Polls about once a second. A line is read only when the reader reports ready, so
                // waiting for the start of a message does not block the keep-alive checks.
                while (comm.running) {
                    try {
                        Thread.sleep(1000L)
                        val now = SystemClock.elapsedRealtime()
                        val reader = comm.reader
                        if (reader.ready()) {
                            val line = reader.readLine()
                            val received = Gson().fromJson(line, `ZalviNiaComm$Companion$Msg`::class.java)
                            if (received.type == "hello") {
                                val length = received.length
                                if (length != null) {
                                    // An incoming hello replaces the timeout with the peer's
                                    // length, passed through NumberUtil.atLeast with 1000. Without
                                    // a length, the timeout keeps its current value.
                                    keepAliveTimeout = NumberUtil.atLeast(length.toLong(), 1000L)
                                }
                                c_2.n("ZalviNiaComm.run", "Received handshake: $line")
                                comm.statusListener?.invoke(
                                    Peer(received.userId ?: "", received.userName ?: "")
                                )
                            } else if (received.type == "youdedyet?") {
                                c_2.n("ZalviNiaComm.run", "Received keep-alive: $line")
                                // Only this message type refreshes lastKeepAliveReceived. Other
                                // traffic does not count toward the timeout.
                                lastKeepAliveReceived = now
                            } else if (received.type == "getthis" && received.message != null) {
                                // A getthis with text goes to the message listener. The file
                                // branch below is reached only when the message is null and the
                                // length is positive.
                                comm.messageListener?.invoke(received.message!!)
                            } else if (received.type == "getthis" && (received.length ?: 0) > 0) {
                                // Without a filename, the current millisecond time names the file.
                                // With one, the time plus an underscore is prefixed, so a/b.vcf
                                // becomes the time followed by _a_b.vcf.
                                val fileName = if (received.filename == null) {
                                    "${System.currentTimeMillis()}.mms"
                                } else {
                                    val filename = received.filename!!
                                    // Path separators are replaced so the file stays in the cache directory
                                    val safeName = Pattern.compile("[/\\\\]").matcher(filename).replaceAll("_")
                                    "${System.currentTimeMillis()}_$safeName"
                                }
                                val file = File(context.cacheDir, fileName)
                                FileOutputStream(file).use { stream ->
                                    var written = 0
                                    // Base64 lines are read and decoded one by one until the
                                    // decoded byte count reaches length. A 10-byte file sent as
                                    // lines of 8 and 2 bytes takes two reads.
                                    while (written < (received.length ?: 0)) {
                                        val bytes = Base64.decode(reader.readLine(), 0)
                                        stream.write(bytes)
                                        written += bytes.size
                                    }
                                }
                                val mimeType = received.mimeType
                                // The MIME type is compared case-insensitively with both vCard
                                // forms. A null type is never treated as a vCard.
                                val isVCard = mimeType?.lowercase(Locale.ROOT) == "text/x-vcard" ||
                                    mimeType?.lowercase(Locale.ROOT) == "text/vcard"
                                val contactName = if (isVCard) {
                                    // For a vCard, the first card's formatted name is passed to
                                    // the handler. For other types, the name is null.
                                    Ezvcard.parse(file.toPath()).first()?.formattedName?.value
                                } else {
                                    null
                                }
                                comm.multimediaHandler?.invoke(contactName, file, received.mimeType)
                            }
                        }
                        // A keep-alive is sent every 60 s regardless of other traffic, because
                        // lastKeepAliveSent is reset only here.
                        if (now - lastKeepAliveSent >= 60000L) {
                            c_2.n("ZalviNiaComm.run", "Sending keep-alive")
                            comm.sendMessage(`ZalviNiaComm$Companion$Msg`("youdedyet?"))
                            lastKeepAliveSent = now
                        }
                        val sinceKeepAlive = now - lastKeepAliveReceived
                        // With the default timeout of 60000 ms, fireClosed runs once more than 65
                        // s pass without a keep-alive. For example, 66 s of silence logs "66
                        // seconds".
                        if (sinceKeepAlive > keepAliveTimeout + 5000) {
                            c_2.n(
                                "ZalviNiaComm.run",
                                "Keep-alive not received for " + sinceKeepAlive / 1000 +
                                    " seconds, consider a connection to be disconnected"
                            )
                            comm.fireClosed()
                        }
                    } catch (e: Exception) {
                        // An InterruptedException ends the loop without logging or fireClosed. Any
                        // other exception is logged and reported through fireClosed before the
                        // loop ends.
                        if (e !is InterruptedException) {
                            c_2.o("ZalviNiaComm.run", e)
                            comm.fireClosed()
                        }
                        break
                    }
                }
            }
            // Starts the session on whichever thread runs this runnable.
            28 -> {
                (target as ZalviNiaSession).start()
            }
            else -> {
                (target as ProgressCallback).invoke(100, null)
            }
        }
    }
}
