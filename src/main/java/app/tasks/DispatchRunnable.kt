/*
 * Runs one of many small jobs, chosen by the kind given at construction, and uses owner and
 * payload as that job's inputs; each cast in run depends on the constructor call pairing the kind
 * with matching types. Kinds 11 and 14 and the fallback polling branch re-post this same instance
 * to run again later, and kind 14 replaces payload with each next task it pulls. Kinds 1 and 2
 * work together: kind 2 creates a stream attempt and hands it to a kind-1 job, and kind 1 may
 * schedule another kind 2 after the hedging delay. Other kinds forward results to listeners,
 * complete futures or report billing timeouts.
 */
package app.tasks

import android.content.Context
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import androidx.fragment.app.p0_2
import androidx.recyclerview.widget.I
import androidx.recyclerview.widget.L_2
import androidx.recyclerview.widget.g_2
import androidx.recyclerview.widget.h_2
import androidx.recyclerview.widget.q_2
import androidx.recyclerview.widget.r_2
import androidx.recyclerview.widget.t_2
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import androidx.work.ForegroundInfo
import androidx.work.Worker
import androidx.work.foregroundInfo
import async.CallableFuture
import billing.BillingClientImpl
import billing.BillingEvents
import app.db2.BillingResult
import billing.BillingResults
import billing.PurchasesListener
import browser.CallbackHolder
import callbacks.IndexedTask
import com.google.android.gms.internal.play_billing.zzai
import com.google.android.gms.internal.play_billing.zzb
import com.google.firebase.inappmessaging.internal.p
import com.google.firebase.messaging.b_2
import com.soltetix.messenger.App
import com.soltetix.messenger.db.SyncService
import concurrency.ErrorReporting
import concurrency.ResumableTask
import concurrency.TaskDispatcher
import continuations.EmptyContext
import dispatch.LimitedDispatcher
import app.dialog.DownloadCallback
import download.DownloadRequest
import download.Downloader
import futures.Cancellation
import futures.SettableTaskFuture
import handlers.HandlerDispatcher
import listeners.ResultListener
import loader.LoadTask
import media.DownloadedFile
import messages.MessageSource
import app.net.HttpRequest
import products.DetailsListener
import results.TaskResult
import rpc.CallStatus
import rpc.Headers
import scheduling.ConstraintScheduler
import sync.SyncUtils
import tracking.ConstraintTracking
import workmodel.Holder
import workutils.ForegroundRunnable
import workutils.SerialExecutor
import java.io.ByteArrayOutputStream
import java.util.ArrayDeque
import java.util.Collections
import java.util.concurrent.Callable
import java.util.concurrent.CancellationException
import java.util.concurrent.Future
import java.util.concurrent.TimeUnit
import kotlin.jvm.internal.Ref

// Runnable whose work is chosen by kind
class DispatchRunnable : Runnable {

    /**
     * Chooses the branch in run; each value from 0 to 24 has its own branch, and any other value
     * falls through to the polling branch at the end.
     */
    @JvmField val kind: Int
    @JvmField val owner: Any?
    @JvmField var payload: Any?
    /** The swipe direction that kind 11 hands to the item touch helper's callback. */
    @JvmField var direction = 0

    constructor(payload: Any?, kind: Int, owner: Any?, flag: Boolean) {
        this.kind = kind
        this.owner = owner
        this.payload = payload
    }

    // Checks the item touch helper's recover animation
    constructor(helper: L_2, animation: I, index: Int) : this(11, helper, animation) {
        direction = index
    }

    constructor(kind: Int, owner: Any?, payload: Any?) {
        this.kind = kind
        this.owner = owner
        this.payload = payload
    }

    /**
     * Starts constraint tracking for the spec whose id is the String in payload. A missing spec,
     * or one without constraints, is ignored.
     */
    private fun scheduleIfReady() {
        val scheduler = owner as ConstraintScheduler
        val spec = scheduler.runtime.specStore.findById(payload as String)
        if (spec != null && spec.hasConstraints()) {
            // Both maps are filled under the scheduler's lock and keyed by the same value derived
            // from the spec, so a tracked spec and its tracking job are stored together.
            synchronized(scheduler.lock) {
                scheduler.trackedSpecs.put(androidx.work.A_2.h(spec), spec)
                val job = ConstraintTracking.start(
                    scheduler.tracker,
                    spec,
                    (scheduler.executorHolder as Holder).second as TaskDispatcher,
                    scheduler
                )
                scheduler.trackingJobs.put(androidx.work.A_2.h(spec), job)
            }
        }
    }

    /**
     * Runs the owner Runnable. The finally block makes the SerialExecutor move on to its next task
     * even when this one throws.
     */
    private fun runThenRelease() {
        try {
            (owner as Runnable).run()
        } finally {
            synchronized((payload as SerialExecutor).lock) {
                (payload as SerialExecutor).scheduleNext()
            }
        }
    }

    override fun run() {
        when (kind) {
            0 -> {
                (payload as WrappedTask).run()
                val call = owner as ScheduledCall
                // The wrapped task finishes before the follow-up IndexedTask is queued on the
                // channel's executor.
                call.channel.settings.executor.execute(IndexedTask(call, 12))
            }

            // Here owner is the kind-2 runnable that created this job, so owner.owner is the
            // HedgingStream and owner.payload is the s_2 that kind 2 was scheduled with.
            1 -> {
                var canceller: com.bumptech.glide.manager.s_2? = null
                // The synchronized block returns whether this attempt should only be started and
                // cancelled. The stream calls happen after the lock is released.
                val cancelled = synchronized(((owner as DispatchRunnable).owner as HedgingStream).lock) {
                    val parent = owner as DispatchRunnable
                    // When that s_2's b flag is set, the attempt is marked as not needed and the
                    // stream state is left unchanged.
                    if ((parent.payload as com.bumptech.glide.manager.s_2).b) {
                        true
                    } else {
                        val stream = parent.owner as HedgingStream
                        stream.state = stream.state.withAttempt(payload as StreamAttempt)
                        // A further hedge is planned only if the new state allows it and either
                        // there is no throttle or its token count is still above its threshold.
                        if (stream.canHedge(stream.state) &&
                            stream.throttle.let { it == null || it.tokens.get() > it.threshold }
                        ) {
                            canceller = com.bumptech.glide.manager.s_2(stream.lock)
                            stream.scheduledHedging = canceller
                        } else {
                            // If no further hedge is planned, the state is copied with its seventh
                            // field set to true, unless it is already frozen, and any earlier
                            // scheduled hedge is dropped.
                            var state = stream.state
                            if (!state.frozen) {
                                state = HedgingState(
                                    state.pending,
                                    state.drained,
                                    state.active,
                                    state.committed,
                                    state.passThrough,
                                    state.cancelled,
                                    true,
                                    state.attemptCount
                                )
                            }
                            stream.state = state
                            stream.scheduledHedging = null
                        }
                        false
                    }
                }
                // The attempt is started with a listener before it is cancelled, so the
                // cancellation with the "Unneeded hedging" status reaches that listener.
                if (cancelled) {
                    val attempt = payload as StreamAttempt
                    attempt.stream.start(AttemptListener((owner as DispatchRunnable).owner as HedgingStream, attempt))
                    (payload as StreamAttempt).stream.cancel(CallStatus.CANCELLED.withDescription("Unneeded hedging"))
                } else {
                    val hedge = canceller
                    if (hedge != null) {
                        val stream = (owner as DispatchRunnable).owner as HedgingStream
                        // Schedules a kind-2 job after hedgingPolicy.delayNanos and gives the
                        // resulting future to the new s_2, then drains the current attempt.
                        hedge.e(stream.scheduledExecutor.schedule(DispatchRunnable(hedge, 2, stream, false), stream.hedgingPolicy.delayNanos, TimeUnit.NANOSECONDS))
                    }
                    ((owner as DispatchRunnable).owner as HedgingStream).drain(payload as StreamAttempt)
                }
            }

            2 -> {
                val stream = owner as HedgingStream
                // newAttempt may return null. In that case no kind-1 job runs and no further hedge
                // follows from this one.
                val attempt = stream.newAttempt(stream.state.attemptCount, false)
                if (attempt != null) {
                    (owner as HedgingStream).callExecutor.execute(DispatchRunnable(1, this, attempt))
                }
            }

            3 -> (owner as AttemptListener).parent.listener.onHeaders(payload as Headers)
            4 -> (owner as AttemptListener).parent.listener.onMessages(payload as MessageSource)
            5 -> scheduleIfReady()
            6 -> runThenRelease()

            7 -> {
                val task = owner as ForegroundRunnable
                // A future that has already been cancelled is left alone. Otherwise this branch
                // blocks on payload's get until the worker's ForegroundInfo is available.
                if (task.future.value !is Cancellation) {
                    try {
                        val result = (payload as SettableTaskFuture).get() as ForegroundInfo?
                        if (result == null) {
                            throw IllegalStateException(
                                "Worker was marked important (${task.spec.workerClassName}) " +
                                    "but did not provide ForegroundInfo"
                            )
                        }
                        androidx.work.r_2.d().a(ForegroundRunnable.TAG, "Updating notification for ${task.spec.workerClassName}")
                        val future = task.future
                        val updater = task.updater
                        val context = task.context
                        val id = task.worker.id
                        val nf = SettableTaskFuture()
                        // The notification update is posted to the updater's task executor, and
                        // the task's future is tied to nf, so the task completes when that update
                        // completes.
                        val update = DeferredCall(updater, nf, id, result, context, 1)
                        (updater.taskExecutor as Holder).post(update)
                        future.setFuture(nf)
                    } catch (e: Throwable) {
                        // A null ForegroundInfo, a failed get and any exception from the posting
                        // steps all end up here as the task's failure.
                        task.future.setException(e)
                    }
                }
            }

            8 -> (owner as ResumableTask).resumeOn(payload as TaskDispatcher)

            // Unlike kind 8, this kind swaps the roles: the task is in payload and the dispatcher
            // is in owner.
            9 -> (payload as ResumableTask).resumeOn(owner as HandlerDispatcher)

            10 -> {
                val task = owner as p0_2
                val g = task.g as g_2
                // The diff is applied only while g's field g equals the task's field b; otherwise
                // the list, the callbacks and the commit runnable are all skipped.
                if (g.g == task.b) {
                    val previousList = g.f
                    // g.e and g.f are set to the same new list, g.f through an unmodifiable view.
                    // The old g.f is kept to pass to g.a at the end.
                    g.f = Collections.unmodifiableList(task.d.also { g.e = it })
                    // Dispatch the diff to the list callback in batches
                    val diff = payload as r_2
                    val adapter = g.a
                    val update = h_2(adapter)
                    val postponedUpdates = ArrayDeque<t_2>()
                    // Diagonals are walked from last to first, so the positions still to be
                    // handled lie at or before the current point. currentListSize starts at diff.e
                    // and tracks the list size as batched removals and insertions are applied.
                    val diagonals = diff.a
                    var i = diagonals.size - 1
                    var currentListSize = diff.e
                    var posNewPostUpdate = diff.f
                    var posOldPostUpdate = currentListSize
                    while (i >= 0) {
                        val diagonal = diagonals[i] as q_2
                        val endOld = diagonal.a + diagonal.c
                        val endNew = diagonal.b + diagonal.c
                        val oldStatuses = diff.b
                        val diffCallback = diff.d

                        // 1. items of the old list after the current diagonal
                        while (posOldPostUpdate > endOld) {
                            posOldPostUpdate--
                            val oldFlag = oldStatuses[posOldPostUpdate]
                            // `and 12` tests bits 2 and 3, and `shr 4` takes the position stored
                            // above the low four bits. For example, a flag of 37 gives 37 and 12 =
                            // 4 and a position of 37 shr 4 = 2.
                            if (oldFlag and 12 != 0) {
                                val newPos = oldFlag shr 4
                                val postponedUpdate = r_2.a(postponedUpdates, newPos, false)
                                if (postponedUpdate != null) {
                                    // Postponed entries hold their distance from the end of the
                                    // list, which survives size changes at lower positions. For
                                    // example, with a size of 10, position 7 is stored as 2; if
                                    // the size then drops to 9, the position becomes 9 - 2 - 1 =
                                    // 6.
                                    val updatePos = currentListSize - postponedUpdate.b - 1
                                    update.c(posOldPostUpdate, updatePos)
                                    if (oldFlag and 4 != 0) {
                                        update.b(updatePos, 1, diffCallback.c(posOldPostUpdate, newPos))
                                    }
                                } else {
                                    // With no match queued yet, the old item is recorded as a
                                    // distance from the end, to be resolved once its partner is
                                    // reached.
                                    postponedUpdates.add(t_2(posOldPostUpdate, currentListSize - posOldPostUpdate - 1, true))
                                }
                            } else {
                                // removal of one item
                                if (update.b == 2 && update.c >= posOldPostUpdate && update.c <= posOldPostUpdate + 1) {
                                    // Adjacent removals merge as the walk moves down. If old
                                    // position 5 starts a batch with c = 5 and d = 1, then
                                    // position 4 passes the check and gives d = 2 and c = 4.
                                    update.d++
                                    update.c = posOldPostUpdate
                                } else {
                                    update.a()
                                    update.c = posOldPostUpdate
                                    update.d = 1
                                    update.b = 2
                                }
                                // Each removal shrinks the tracked size, and later
                                // distance-from-end conversions depend on that.
                                currentListSize--
                            }
                        }

                        // 2. items of the new list after the current diagonal
                        while (posNewPostUpdate > endNew) {
                            posNewPostUpdate--
                            val newFlag = diff.c[posNewPostUpdate]
                            // The same bit tests are applied to the new list's flags. Here the
                            // stored position refers to the old list.
                            if (newFlag and 12 != 0) {
                                val oldPos = newFlag shr 4
                                val postponedUpdate = r_2.a(postponedUpdates, oldPos, true)
                                if (postponedUpdate == null) {
                                    // The stored distance is currentListSize - posOldPostUpdate,
                                    // not minus one, because the new item will be inserted at
                                    // posOldPostUpdate.
                                    postponedUpdates.add(t_2(posNewPostUpdate, currentListSize - posOldPostUpdate, false))
                                } else {
                                    val updatePos = currentListSize - postponedUpdate.b - 1
                                    update.c(updatePos, posOldPostUpdate)
                                    if (newFlag and 4 != 0) {
                                        update.b(posOldPostUpdate, 1, diffCallback.c(oldPos, posNewPostUpdate))
                                    }
                                }
                            } else {
                                // insertion of one item
                                if (update.b == 1 && posOldPostUpdate >= update.c && posOldPostUpdate <= update.c + update.d) {
                                    // An insertion merges into a pending batch of type 1 when its
                                    // position lies within the range from c to c + d. c takes the
                                    // lower of the two values.
                                    update.d++
                                    update.c = minOf(posOldPostUpdate, update.c)
                                } else {
                                    update.a()
                                    update.c = posOldPostUpdate
                                    update.d = 1
                                    update.b = 1
                                }
                                // Each insertion grows the tracked size.
                                currentListSize++
                            }
                        }

                        // 3. changes inside the current diagonal
                        posOldPostUpdate = diagonal.a
                        // Inside a diagonal, items match one to one. Only those whose low four
                        // status bits equal 2 get a one-item update, with a payload from
                        // diffCallback.c.
                        for (j in 0..<diagonal.c) {
                            val updatePos = diagonal.a + j
                            if (oldStatuses[updatePos] and 15 == 2) {
                                update.b(updatePos, 1, diffCallback.c(updatePos, diagonal.b + j))
                            }
                        }

                        // The next diagonal's tail ends where this diagonal starts in both lists.
                        i--
                        posNewPostUpdate = diagonal.b
                    }
                    // Flushes the last pending batch before g.a receives the previous list and the
                    // task's runnable.
                    update.a()
                    g.a(previousList, task.f as Runnable)
                }
            }

            11 -> {
                val helper = owner as L_2
                val recyclerView = helper.q
                // If the RecyclerView has been detached, the animation's k flag is set or the
                // holder has no adapter position (-1), the swipe is dropped and the job is not
                // posted again.
                if (recyclerView != null && recyclerView.isAttachedToWindow) {
                    val animation = payload as I
                    if (!animation.k) {
                        val e = animation.e
                        if (e.absoluteAdapterPosition != -1) {
                            val itemAnimator = helper.q.itemAnimator
                            if (itemAnimator == null || !itemAnimator.isRunning()) {
                                val p1 = helper.p
                                val size = p1.size
                                var i1 = 0
                                // Looks for any recover animation in p whose l flag is still
                                // false. The loop breaks early at the first one it finds.
                                while (i1 < size) {
                                    if (!(p1[i1] as I).l) {
                                        break
                                    }
                                    i1++
                                }
                                if (i1 >= size) {
                                    // every recover animation has ended, so the swipe is delivered
                                    helper.callback.onSwiped(e, direction)
                                    return
                                }
                            }
                            // Reached while the item animator is running or a recover animation is
                            // still pending. The same job is posted to the RecyclerView to check
                            // again later.
                            helper.q.post(this)
                        }
                    }
                }
            }

            12 -> {
                val future = payload as SettableTaskFuture
                try {
                    // Reading foregroundInfo may throw. That failure goes into the future instead
                    // of escaping run.
                    future.set((owner as Worker).foregroundInfo)
                } catch (e: Throwable) {
                    future.setException(e)
                }
            }

            13 -> {
                val future = payload as CallableFuture
                try {
                    future.set((owner as Callable<*>).call())
                } catch (e: CancellationException) {
                    // A cancellation from the callable marks the future cancelled rather than
                    // failed. Throwables that are not Exceptions are not caught here.
                    future.markCancelled()
                } catch (e: Exception) {
                    future.setException(e)
                }
            }

            14 -> {
                var worker: LimitedDispatcher
                var i1 = 0
                // Runs queued tasks in a row on this thread, up to 16. Each failure is reported
                // without stopping the loop.
                do {
                    try {
                        (payload as Runnable).run()
                    } catch (e: Throwable) {
                        ErrorReporting.handleException(EmptyContext.INSTANCE, e)
                    }
                    worker = owner as LimitedDispatcher
                    val next = worker.nextTask()
                    // An empty queue ends the loop early. For example, if 3 tasks are queued, the
                    // job returns after the 3rd.
                    if (next == null) {
                        return
                    }
                    payload = next
                    ++i1
                } while (i1 < 16)
                // After 16 tasks with more still queued, this same job is handed back to the
                // worker's dispatcher instead of looping on.
                worker.dispatcher.dispatch(worker, this)
            }

            15 -> {
                val request = owner as HttpRequest
                try {
                    request.execute()
                } catch (e: Exception) {
                    // A failed execute leaves the status at -1, so the download step below is
                    // skipped.
                    request.statusCode = -1
                    request.errorMessage = e.toString()
                }
                val download = payload as DownloadRequest
                val nameRef = download.nameRef as Ref.ObjectRef<*>
                val urlRef = download.urlRef as Ref.ObjectRef<*>
                val handler = download.handler as Handler
                val downloader = download.downloader as Downloader
                if (request.statusCode == 200) {
                    val name = nameRef.element as String
                    val contentLength = request.getHeader("Content-Length")
                    // The Content-Length header is used only if it consists of digits. For
                    // example, "1234" gives 1234, while "12a" or a missing header gives -1 and a
                    // buffer of 8192 bytes.
                    val length = if (contentLength != null && contentLength.matches(Regex("^[0-9]+\$"))) contentLength.toInt() else -1
                    val bufferSize = if (length > 0) length else 8192
                    val output = ByteArrayOutputStream(bufferSize)
                    val data = try {
                        request.copy(request.getInputStream(), output, length)
                        output.toByteArray()
                    } finally {
                        // The request and the buffer are closed even if copying throws. In that
                        // case nothing is posted.
                        request.close()
                        output.close()
                    }
                    val uri = Uri.parse(urlRef.element as String)
                    val file = DownloadedFile(name, data, uri)
                    // Only a response with status 200 produces a callback. The bytes, the name and
                    // the parsed URL are delivered on the handler's thread.
                    handler.post(DownloadCallback(0, downloader, file))
                }
            }

            16 -> {
                val task = owner as LoadTask
                val item = payload
                val isCancelled = task.cancelled.get()
                if (isCancelled) {
                    task.loader.dispatchOnCancelled(task, item)
                } else {
                    task.loader.dispatchOnLoadComplete(task, item)
                }
                // The status is set to 3 after either callback, whether the task was cancelled or
                // completed.
                task.status = 3
            }

            17 -> {
                (owner as CallbackHolder).callback.onMessageChannelReady(payload as Bundle)
            }

            18 -> {
                (owner as ResultListener).onResult(payload as TaskResult)
            }

            // Kinds 19, 20, 21 and 23 each log a timeout event and pass a TIMED_OUT result to
            // their listener. Kind 19 sends null details, kind 20 sends zzai.zzk() and kind 21
            // sends an empty list.
            19 -> {
                val client = payload as BillingClientImpl
                val result = BillingResults.TIMED_OUT
                client.logEvent(BillingEvents.create(24, 8, result))
                (owner as p).onSkuDetailsResponse(result, null)
            }

            20 -> {
                val client = payload as BillingClientImpl
                val result = BillingResults.TIMED_OUT
                client.logEvent(BillingEvents.create(24, 9, result))
                val details = zzai.zzk()
                (owner as DetailsListener).onResult(result, details)
            }

            21 -> {
                val client = payload as BillingClientImpl
                val result = BillingResults.TIMED_OUT
                client.logEvent(BillingEvents.create(24, 7, result))
                val list = ArrayList<Any?>()
                (owner as PurchasesListener).onResult(result, list)
            }

            22 -> {
                val client = payload as BillingClientImpl
                val result = owner as BillingResult
                // Without an App listener set on the broadcast manager, the result is only logged.
                if ((client.broadcastManager.listener as App?) != null) {
                    (client.broadcastManager.listener as App).onBillingResult(result, null)
                } else {
                    zzb.zzk("BillingClient", "No valid listener is set in BroadcastManager")
                }
            }

            23 -> {
                val client = payload as BillingClientImpl
                val result = BillingResults.TIMED_OUT
                client.logEvent(BillingEvents.create(24, 3, result))
                (owner as b_2).a(result)
            }

            24 -> {
                val future = payload as Future<*>
                // A future that has already finished or been cancelled is left alone. Otherwise it
                // is cancelled with interruption, and the optional owner Runnable then runs.
                if (!future.isDone && !future.isCancelled) {
                    future.cancel(true)
                    zzb.zzk("BillingClient", "Async task is taking too long, cancel it!")
                    val onTimeout = owner as Runnable?
                    onTimeout?.run()
                }
            }

            else -> {
                val i = App.BUILD_FLAG_IMMUTABLE
                val context = payload as Context
                val loadingOver = com.bumptech.glide.c_2.e(context).isBackgroundLoadingOver()
                val holder = owner as Holder
                // Checks every 1000 ms. Refreshing stops only once background loading is over and
                // no sync is running; in every other case this same job is posted again after the
                // delay.
                if (loadingOver) {
                    val lock = SyncService.LOCK
                    if (!SyncUtils.isSyncRunning(context)) {
                        (holder.third as SwipeRefreshLayout).isRefreshing = false
                        return
                    }
                }
                (holder.third as SwipeRefreshLayout).postDelayed(this, 1000)
            }
        }
    }
}
