/*
 * Holds two untyped slots, first and second, plus an integer kind, and reads them according to the
 * constructor that built the instance. The roles are a class-resource template loader, a fallback
 * attribute lookup, a key/value entry, a keyed lock registry, a work-dependency query, a
 * load-balancer state listener, reactive listener adapters, billing setup and billing event
 * logging, font result posting, and SMS or Telegram message sending. Each method casts first or
 * second to the type its own role expects, so calling it on an instance built for another role
 * fails at the cast. For messages, sendMessage either hands off to Telegram or falls to
 * sendSmsMessage, which reuses or inserts a provider row and then calls the private sendSms
 * overload. The companion's updateMessageState re-drives a stored message according to its status.
 */
package app.messaging

import android.app.PendingIntent
import android.content.ContentUris
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Handler
import android.telephony.SmsManager
import android.telephony.SubscriptionInfo
import android.view.View
import android.widget.Button
import android.widget.ImageButton
import android.widget.FrameLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.work.impl.WorkDatabase
import androidx.work.impl.WorkDatabase_Impl
import androidx.work.u_2
import androidx.work.w_2
import appdata.TrackedEvent
import balancing.ConnectionState
import balancing.PickOutcome
import balancing.Picker
import balancing.RpcStatus
import balancing.StateInfo
import balancing.SubChannel
import balancing.SubChannelStateListener
import balancingimpl.FirstChannelBalancer
import balancingimpl.FixedPicker
import balancingimpl.ReconnectPicker
import billing.BillingConnection
import billing.BillingEventListener
import billing.BillingOutcome
import billinglog.SelectionState
import broadcast.LocalBroadcaster
import checks.Arguments
import collection.ArrayBackedMap
import com.google.android.datatransport.Encoding
import com.google.android.datatransport.cct.CCTDestination
import com.google.android.datatransport.runtime.TransportRuntime
import com.google.android.gms.internal.play_billing.zzb
import com.google.android.gms.internal.play_billing.zzga
import com.google.android.gms.internal.play_billing.zzge
import com.google.android.gms.internal.play_billing.zzgu
import com.google.android.gms.internal.play_billing.zzhd
import com.google.android.gms.internal.play_billing.zzhe
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.common.base.Preconditions
import com.soltetix.messenger.App
import com.soltetix.messenger.g10n.ProgressBar
import com.soltetix.messenger.chat.SendMessageTask.MessageDeliveredReceiver
import com.soltetix.messenger.chat.SendMessageTask.MessageSentReceiver
import com.soltetix.messenger.db.Provider
import core.Shared
import databinding.TrialLayoutBinding
import disposables.Handle
import entries.EntryException
import entries.EntryIterator
import entries.EntryValue
import entries.EntryView
import errors.Failures
import events.ResultListener
import ezvcard.io.html.HCardPage
import fontcallbacks.FontRequestCallback
import fonts.FontFailureTask
import fonts.FontResult
import functions.ValueAction
import futures.ResultFuture
import handles.HandleSlots
import http.AttributeContext
import iteration.IteratorPair
import java.io.File
import java.io.IOException
import java.io.InputStreamReader
import java.io.Reader
import java.net.JarURLConnection
import java.net.URLConnection
import java.util.ArrayList
import java.util.HashMap
import java.util.concurrent.atomic.AtomicLong
import java.util.concurrent.atomic.AtomicReference
import locks.WriteLock
import app.db.Message2
import observers.ObserverSlot
import operators.PeekOperator
import pools.LockPool
import reactive.MaybeListener
import reactive.SingleListener
import runnables.TaggedRunnable
import sendtasks.SendCallback
import sql.BoundQuery
import app.tasks.ContextTask
import telegramtasks.TelegramRequest
import templates.TemplateSourceLoader
import templates.UrlSource
import text.Quoting
import transport.EventTransformer
import trial.TrialViews
import app.messaging.Checks
import util.ClassTriple

// One class serving several unrelated roles; [kind] selects which one an instance plays.
class TaggedHolder : TemplateSourceLoader, EntryView, androidx.work.x_2, SubChannelStateListener, AttributeContext, ResultListener, MaybeListener, BillingEventListener, SingleListener
{
    // Role selector set by each constructor. Only onSubscribe, onError, onSuccess and toString
    // branch on it: 18 for the listener roles, and 3 and 11 for toString. Every other method
    // relies on the caller having built the matching role.
    @JvmField
    var kind: Int = 0
    // Primary slot whose type depends on the role. Examples are the Context for message sending,
    // the WorkDatabase_Impl for dependency queries, the lock map for releaseLock and the resource
    // class for kind 3.
    @JvmField
    var first: Any? = null
    // Secondary slot. Examples are the Message2 being sent, the base path string for kind 3, the
    // LockPool for releaseLock and the SelectionState logger for billing events.
    @JvmField
    var second: Any? = null

    // The argument order is kind, second, first, so every constructor that delegates here passes
    // the secondary value before the primary one.
    constructor(kind: Int, second: Any?, first: Any?)
    {
        this.kind = kind
        this.second = second
        this.first = first
    }

    // Builds the billing event logger role (kind 19). first keeps the given zzgu, which logEvent
    // and logLibraryEvent attach to every record. second keeps a SelectionState whose transport
    // targets the CCT destination.
    constructor(context: Context, billingResult: zzgu?)
    {
        kind = 19
        val logger = SelectionState()
        // Any failure while setting up the transport runtime is caught and recorded as
        // logger.failed, so this constructor does not throw from this step.
        try
        {
            TransportRuntime.initialize(context)
            val transportFactory = TransportRuntime.getInstance().newFactory(CCTDestination.INSTANCE)
            // The transport is typed to zzhe with proto encoding, the same record type that
            // logEvent and logLibraryEvent build and pass to SelectionState.log.
            logger.transport = transportFactory.getTransport("PLAY_BILLING_LIBRARY", zzhe::class.java, Encoding.of("proto"), EventTransformer(10))
        }
        catch (e: Throwable)
        {
            logger.failed = true
        }
        second = logger
        first = billingResult
    }

    // Sets up the slots for each kind. Kind 12 leaves both slots null. Any kind not listed here
    // gets the lock-registry layout: a HashMap in first and a LockPool(2) in second, both used by
    // releaseLock.
    constructor(kind: Int)
    {
        this.kind = kind
        when (kind)
        {
            3 ->
            {
                // Resources are looked up relative to this class.
                first = HCardPage::class.java
                var basePackagePath = ""

                // Backslashes become forward slashes, and a trailing slash is added unless the
                // path is empty. This lets findResource simply concatenate the path with a name: a
                // path "tpl" becomes "tpl/", and the name "a.ftl" then resolves as "tpl/a.ftl".
                basePackagePath = basePackagePath.replace('\\', '/')
                if (basePackagePath.isNotEmpty() && !basePackagePath.endsWith("/"))
                {
                    basePackagePath += "/"
                }
                second = basePackagePath
            }
            6 ->
            {
                // Kind 6 keeps an AtomicReference and the ArrayBackedMap that putMultiClassEntry
                // locks on.
                first = AtomicReference<Any>()
                second = ArrayBackedMap()
            }
            7 ->
            {
                // postResult casts both slots, so they must be assigned before the IN_PROGRESS
                // state is posted on the last line.
                first = androidx.lifecycle.B_2()
                second = ResultFuture()
                postResult(androidx.work.Operation.IN_PROGRESS)
            }
            10 ->
            {
                // Kind 10 keeps two independent AtomicLong values, both starting at 0.
                first = AtomicLong()
                second = AtomicLong()
            }
            12 ->{}
            else ->
            {
                this.first = HashMap<Any, Any>()
                this.second = LockPool(2)
            }
        }
    }
    // Work-dependency role (kind 0). first holds the database read by getDependentWorkIds, and
    // second holds a DependencyInsertAdapter built over the same database.
    constructor(database: WorkDatabase_Impl) : this(0, null, database)
    {
        second = DependencyInsertAdapter(database, 0)
    }

    constructor(layout: ConstraintLayout, nav: BottomNavigationView, frame: FrameLayout) : this(17, frame, nav)
    // Message-sending role (kind 15). first is the Context and second is the Message2 that
    // sendMessage, sendSmsMessage and updateMessageState read.
    constructor(context: Context, msg: Message2) : this(15, msg, context)
    // Kind 8 keeps the given status in second. first is always replaced by RpcStatus.DEFAULT after
    // a not-null check.
    constructor(status: Any?) : this(8, status, null)
    {
        first = Preconditions.checkNotNull(RpcStatus.DEFAULT, "status")
    }
    // Fallback attribute context (kind 11). lookup tries httpContext in first, then other in
    // second. The not-null check runs only after delegation has already stored both values.
    constructor(httpContext: AttributeContext, other: AttributeContext) : this(11, other, httpContext)
    {
        Arguments.notNull(httpContext, "HTTP context")
    }
    // Wraps the raw SMS fields in a Message2 and delegates to the Context and Message2
    // constructor, so the result is a kind 15 holder.
    constructor(context: Context, id: Long, number: String, text: String, type: Int, date: Long) : this(
        context,
        Message2(0L, id, number, date, text, 0, 0, 0, false, 0L, false, type, null, null)
    )
    // Entry role (kind 4). It takes exactly one element from each of the key and value iterators,
    // so getKey and getValue return that pair. Either next() call may throw EntryException.
    @Throws(EntryException::class)
    constructor(v: IteratorPair) : this(4, null, null)
    {
        val collectionKey = v.keys
        val collectionValue = v.values
        first = (collectionKey as EntryIterator).next()
        second = (collectionValue as EntryIterator).next()
    }
    // Billing setup role (kind 14). first is the App and second is the callback that
    // onBillingSetupFinished invokes.
    constructor(app: App, listener: (BillingConnection?) -> Unit) : this(14, listener, app)
    // Unlike the three-argument constructor, this one takes first before kind and second after it.
    constructor(first: Any?, kind: Int, second: Any?, flag: Boolean)
    {
        this.kind = kind
        this.first = first
        this.second = second
    }

    // Kind 18 attaches the handle to the ObserverSlot in second. Every other kind forwards it to
    // the SingleListener in first.
    override fun onSubscribe(handle: Handle)
    {
        when (kind)
        {
            18 -> HandleSlots.attach(second as ObserverSlot, handle)
            else -> (first as SingleListener).onSubscribe(handle)
        }
    }
    override fun lookup(s: String?): Any?
    {
        // A non-null value from first wins. Only a null result consults second, so a name that
        // first maps to null still falls through to the defaults.
        val obj = (first as AttributeContext).lookup(s)
        return obj ?: (second as AttributeContext).lookup(s)
    }
    // Writes go only to the local context in first. The defaults in second are never written here.
    override fun put2(obj: Any?, str: String?)
    {
        (first as AttributeContext).put2(obj, str)
    }
    @Throws(IOException::class)
    override fun findResource(file: String?): Any?
    {
        // The base path and the name are joined without adding a separator, relying on the
        // trailing slash the constructor adds.
        val p = (second as String) + file
        // The scheme check below runs only when the base path is exactly "/".
        val hasScheme: Boolean = second == "/"
        if (hasScheme)
        {
            // Under the root path, a name with a colon before its first slash is not looked up.
            val p_len: Int = p.length
            var i = if (p_len > 0 && p[0] == '/') 1 else 0
            var found = false
            while (i < p_len)
            {
                when (p[i])
                {
                    '/' -> break
                    ':' -> {
                        found = true
                        break
                    }
                }
                i++
            }
            when
            {
                found -> return null
            }
        }
        // Resolution goes through Class.getResource. A path without a leading slash is relative to
        // the class's package, and one with a leading slash is absolute on the classpath. A
        // missing resource yields null, not an exception.
        return (first as Class<*>).getResource(p)?.let { UrlSource(it) }
    }
    @Throws(IOException::class)
    override fun openReader(loaderContext: Any, charset: String?): Reader
    {
        val templateSource = loaderContext as UrlSource
        val inputStream = templateSource.inputStream
        // If an earlier call already opened a stream, that stream is closed and a new connection
        // is opened, so each call reads from a fresh stream. On a first call, the connection
        // already stored in the UrlSource is used.
        if (inputStream != null)
        {
            try
            { inputStream.close() }
            catch (e: IOException) { }
            templateSource.connection = templateSource.url.openConnection()
        }
        // The !! requires the UrlSource to carry a connection. The stream is remembered so that
        // closeResource or a later openReader can close it.
        val ret = templateSource.connection!!.getInputStream()
        templateSource.inputStream = ret
        return InputStreamReader(ret, charset)
    }
    override fun getLastModified(loaderContext: Any): Long
    {
        val c = loaderContext as UrlSource
        val conn = c.connection
        // For a jar entry, the time comes from the jar file itself. A file: URL is read from disk,
        // and any other URL is read through its own connection, whose stream is closed in finally.
        if (conn is JarURLConnection)
        {
            val url = conn.jarFileURL
            if (url.protocol == "file")
            {
                return File(url.file).lastModified()
            }
            var jarConn: URLConnection? = null
            try
            {
                jarConn = url.openConnection()
                return jarConn.lastModified
            }
            catch (e: IOException) { }
            finally
            {
                if (jarConn != null)
                {
                    try
                    { jarConn.getInputStream().close() }
                    catch (e: IOException) { }
                }
            }
        }
        else
        {
            // For other connections, -1 means the time is unknown, and a file: URL is then checked
            // on disk. File.lastModified gives 0 for a missing file.
            val ret = conn!!.lastModified
            return if (ret != -1L)
            { ret }
            else
            {
                val loc = c.url
                if (loc.protocol == "file")
                { File(loc.file).lastModified() }
                else
                { -1 }
            }
        }
        // Reached only when opening the jar's own connection threw IOException.
        return -1
    }
    @Throws(IOException::class)
    override fun closeResource(loaderContext: Any)
    {
        val templateSource = loaderContext as UrlSource
        try
        {
            // Closes the stream that openReader stored. If no stream was opened, it opens the
            // connection's stream and closes it. The finally block clears both fields even if
            // closing throws.
            val it = templateSource.inputStream
            it?.close() ?: templateSource.connection!!.getInputStream().close()
        }
        finally
        {
            templateSource.inputStream = null
            templateSource.connection = null
        }
    }
    // Returns the entries captured by the IteratorPair constructor.
    override fun getKey(): EntryValue = first as EntryValue
    override fun getValue(): EntryValue = second as EntryValue

    // Each trial view getter prefers the view from the TrialViews in first. It falls back to the
    // TrialLayoutBinding in second when first is null or that view is null.
    val trialButton: Button
        get() = (first as TrialViews?)?.button as Button?
            ?: (second as TrialLayoutBinding).buttonTrial as Button

    val root: View
        get() = (first as TrialViews?)?.root ?: (second as TrialLayoutBinding).root

    val trialBadge: TextView
        get() = (first as TrialViews?)?.trialBadge ?: (second as TrialLayoutBinding).trialBadge

    val closeButton: ImageButton
        get() = (first as TrialViews?)?.closeButton ?: (second as TrialLayoutBinding).closeButton

    // These three views come only from the binding, so they are null when second is null.
    val progressBar: ProgressBar? get() = (second as TrialLayoutBinding?)?.progressBar
    val rewardButton: Button? get() = (second as TrialLayoutBinding?)?.rewardButton
    val remainingText: TextView? get() = (second as TrialLayoutBinding?)?.remainingText

    // Lists the work_spec_id of every dependency row whose prerequisite_id equals the argument. A
    // null argument binds SQL NULL, and because = never matches NULL, that case returns an empty
    // list.
    fun getDependentWorkIds(prerequisiteId: String?): ArrayList<String?>
    {
        val statement = BoundQuery.acquire(1, "SELECT work_spec_id FROM dependency WHERE prerequisite_id=?")
        if (prerequisiteId == null)
        {
            statement.bindNull(1)
        }
        else
        {
            statement.bindString(1, prerequisiteId)
        }
        val db: WorkDatabase = first as WorkDatabase_Impl
        // This Room check is made before querying, so the read does not run inside a suspending
        // transaction.
        db.assertNotSuspendingTransaction()
        val query = db.query(statement, null)
        return try
        {
            // The list is sized to the cursor's row count up front. A NULL column value is kept as
            // a null element.
            val result: ArrayList<String?> = ArrayList(query.count)
            while (query.moveToNext()) {
                result.add(if (query.isNull(0)) null else query.getString(0))
            }
            result
        }
        finally
        {
            // Closing the cursor and releasing the acquired statement in finally happens even when
            // reading throws.
            query.close()
            statement.release()
        }
    }
    val trialFrame: FrameLayout
        get() = (first as TrialViews?)?.frame as FrameLayout?
            ?: (second as TrialLayoutBinding).frameContainer as FrameLayout
    // Handles a sub-channel state change for the FirstChannelBalancer in second. SHUTDOWN is
    // ignored, and TRANSIENT_FAILURE or IDLE triggers a resolution refresh. While the balancer is
    // already in TRANSIENT_FAILURE, a CONNECTING report is dropped and an IDLE report only
    // requests a new connection, so the current picker stays in place.
    override fun onStateChange(stateInfo: StateInfo)
    {
        val listener = second as FirstChannelBalancer
        val prevState = stateInfo.state
        if (prevState == ConnectionState.SHUTDOWN) return
        val error = ConnectionState.TRANSIENT_FAILURE
        val idle = ConnectionState.IDLE

        val helper = listener.helper
        if (prevState == error || prevState == idle)
        {
            helper.refreshResolution()
        }

        if (listener.currentState == error)
        {
            if (prevState == ConnectionState.CONNECTING)
            {
                return
            }
            if (prevState == idle)
            {
                listener.subChannel?.requestConnection()
                return
            }
        }
        val state: Picker
        // Cases are chosen by ordinal position in ConnectionState. Ordinal 0 gives a picker with
        // no result, 1 picks the sub-channel in first, 2 fails picks with the reported status, and
        // 3 wraps the balancer and sub-channel in a ReconnectPicker. Any other ordinal throws.
        when (prevState.ordinal)
        {
            0 -> state = FixedPicker(PickOutcome.NO_RESULT)
            else ->
            {
                val picker = first as SubChannel
                state =
                when (prevState.ordinal)
                {
                    1 -> FixedPicker(PickOutcome.withChannel(picker, null))
                    2 -> FixedPicker(PickOutcome.withError(stateInfo.status))
                    3 -> ReconnectPicker(listener, picker)
                    else -> throw IllegalArgumentException("Unsupported state:$prevState")
                }
            }
        }

        // The balancer's state is stored before the helper is updated, so on the next call the
        // TRANSIENT_FAILURE check above sees this state.
        listener.currentState = prevState
        helper.updateState(prevState, state)
    }
    val trialDescView: TextView
        get() = (first as TrialViews?)?.descView as TextView?
            ?: (second as TrialLayoutBinding).textViewTrialDesc as TextView

    val trialTermsView: TextView
        get() = (first as TrialViews?)?.termsView as TextView?
            ?: (second as TrialLayoutBinding).textViewTrialTerms as TextView

    val trialSecondTermsView: TextView
        get() = (first as TrialViews?)?.terms2View as TextView?
            ?: (second as TrialLayoutBinding).textViewTrialTerms2 as TextView

    // Publishes the state to the object in first, then settles the ResultFuture. A w_2 state
    // becomes its value and a u_2 state fails it with its throwable. Any other state, such as
    // IN_PROGRESS, leaves the future pending.
    fun postResult(result: androidx.work.Operation.State)
    {
        (first as androidx.lifecycle.B_2).k(result)
        if (result is w_2) (second as ResultFuture).set(result)
        else if (result is u_2) (second as ResultFuture).setException(result.throwable)
    }

    override fun onComplete()
    {
        (first as MaybeListener).onComplete()
    }
    override fun onError(e: Throwable)
    {
        // Kind 18 forwards the error to the MaybeListener in first. Every other kind forwards it
        // to the SingleListener in first.
        when (kind)
        {
            18 -> (first as MaybeListener).onError(e)
            else -> (first as SingleListener).onError(e)
        }
    }
    override fun onSuccess(value: Any?)
    {
        when (kind)
        {
            18 -> (first as MaybeListener).onSuccess(value)
            else ->
            {
                // For non-18 kinds, the PeekOperator's action sees the value first. If the action
                // throws, Failures.throwIfFatal rethrows fatal errors, and any other error goes to
                // the downstream onError instead of onSuccess. Downstream therefore receives at
                // most one signal.
                val downStream = first as SingleListener
                try
                {
                    val onSuccessStream = second as PeekOperator
                    val onSuccess = onSuccessStream.action as ValueAction
                    onSuccess.accept(value)
                }
                catch (ex: Throwable)
                {
                    Failures.throwIfFatal(ex)
                    downStream.onError(ex)
                    return
                }
                downStream.onSuccess(value)
            }
        }
    }

    fun onBillingSetupFinished(billingResult: BillingOutcome)
    {
        // A nonzero response code is logged and clears the App's billingClient, so the callback
        // receives null. On code 0 the callback receives whatever client the App already holds.
        val responseCode = billingResult.responseCode
        val activityChecksum = first as App
        if (responseCode != 0)
        {
            com.bumptech.glide.c_2.n("App.getBillingClient", "Failed to connect $responseCode ${billingResult.debugMessage}")
            activityChecksum.billingClient = null
        }
        @Suppress("UNCHECKED_CAST")
        (second as (BillingConnection?) -> Unit).invoke(activityChecksum.billingClient)
    }

    fun postMessage(bundle: FontResult)
    {
        // Both outcomes are posted on the Handler in second. Code 0 posts the typeface to the
        // callback through a TaggedRunnable of kind 5, and any other code posts a FontFailureTask
        // carrying that code.
        val listener = first as FontRequestCallback
        val handler = second as Handler
        if (bundle.code == 0)
        { handler.post(TaggedRunnable(5, listener, bundle.typeface)) }
        else
        { handler.post(FontFailureTask(bundle.code, 0, listener)) }
    }
    fun putMultiClassEntry(key1: Class<*>, key2: Class<*>, key3: Class<*>, value: List<*>)
    {
        // The list is keyed by a ClassTriple of the three classes. The map's own monitor guards
        // it, not this holder's.
        synchronized(second as ArrayBackedMap) {
            (second as ArrayBackedMap).put(ClassTriple(key1, key2, key3), value)
        }
    }

    // Decrements the holder count for this key; the last holder returns the lock to the pool.
    fun releaseLock(safeKey: String?)
    {
        val lockToRelease: WriteLock
        // The count change and the map removal happen under this holder's monitor. unlock() runs
        // only after leaving that monitor, so waking waiting threads does not happen while the
        // registry is held.
        synchronized(this) {
            val cur = (first as HashMap<String?, WriteLock>)[safeKey]
            Checks.checkNotNull(cur, "Argument must not be null")
            lockToRelease = cur as WriteLock
            // Releasing with a count already below 1 throws. For example, a count of 1 drops to 0
            // and the lock leaves the map for the pool, while a count of 2 drops to 1 and the lock
            // stays in the map.
            if (lockToRelease.interestedThreads < 1)
            {
                throw IllegalStateException("Cannot release a lock that is not held, safeKey: $safeKey, interestedThreads: ${lockToRelease.interestedThreads}")
            }
            lockToRelease.interestedThreads--
            when (lockToRelease.interestedThreads)
            {
                0 ->
                {
                    val removed = (first as HashMap<String?, WriteLock>).remove(safeKey) as WriteLock
                    // The removed entry must be the very object that was just decremented.
                    // Otherwise check throws IllegalStateException.
                    check(removed == lockToRelease) {
                        "Removed the wrong lock, expected to remove: " +
                        "$lockToRelease, but actually removed: $removed, safeKey: $safeKey"
                    }
                    (second as LockPool).offer(removed)
                }
            }
        }
        lockToRelease.lock.unlock()
    }

    override fun toString(): String
    {
        return when (kind)
        {
            3 ->
            {
                val resourceLoaderClass = first as Class<*>?
                val buf = StringBuilder().append(LoaderDescriptions.classNameOf(this)).append("(")
                    .append(
                        if (resourceLoaderClass != null)
                        {
                            "resourceLoaderClass=" + resourceLoaderClass.name
                        }
                        else
                        {
                            "classLoader=" + Quoting.quote(null)
                        }
                    )
                    .append(", basePackagePath=")
                // A base path not starting with "/" is relative to the loader class's package,
                // which the appended note in the output states.
                val basePackagePath = second as String
                buf.append(Quoting.quote(basePackagePath))
                    .append(
                        if (resourceLoaderClass != null && !basePackagePath.startsWith("/")) " /* relatively to resourceLoaderClass pkg */" else ""
                    )
                    .append(")")
                    .toString()
            }
            11 ->
            {
                "[local: $first" + "defaults: $second]"
            }
            else ->
            {
                super.toString()
            }
        }
    }
    // Uses the message's own subscription id. sendSmsMessage instead calls the private overload
    // with the id it resolved itself.
    fun sendSms(msg: Message2, sentUri: Uri, onResult: ((Int, Uri?) -> Unit)?) = sendSms(msg, sentUri, onResult, msg.subId)

    private fun sendSms(msg: Message2, sentUri: Uri, onResult: ((Int, Uri?) -> Unit)?, subId: Int)
    {
        val smsManager = SmsManager.getDefault()
        val divide = smsManager.divideMessage(msg.body)
        // An empty split result reports code 4 without sending anything or scheduling deletion.
        if (divide == null || divide.size == 0)
        {
            onResult?.invoke(4, null)
            return
        }
        val sentIntents = ArrayList<PendingIntent>()
        val delivIntents = ArrayList<PendingIntent>()
        val count = divide.size
        val context = first as Context
        // Adds one sent PendingIntent per part, each with the same URI and request code 1.
        // Delivery intents are added only while the deliveryReport preference (default true) is
        // on; otherwise the delivery list stays empty.
        for (i in 0 until count)
        {
            val sentIntent = Intent(context, MessageSentReceiver::class.java)
                .setData(sentUri)
            sentIntents.add(
                PendingIntent.getBroadcast(
                    context, 1, sentIntent,
                    App.BUILD_FLAG_IMMUTABLE
                )
            )
            if (com.bumptech.glide.c_2.e(context).prefs.prefs.getBoolean("deliveryReport", true))
            {
                val delivIntent = Intent(context, MessageDeliveredReceiver::class.java)
                    .setData(sentUri)
                delivIntents.add(
                    PendingIntent.getBroadcast(
                        context, 1, delivIntent,
                        App.BUILD_FLAG_IMMUTABLE
                    )
                )
            }
        }
        // A subId of -1 or 0, or an API level below 22, uses the default SmsManager; otherwise the
        // manager for that subscription is used. For example, subId 3 on API 29 sends through
        // subscription 3.
        val simSlot =
            if (subId == -1 || subId == 0 || Build.VERSION.SDK_INT < 22) SmsManager.getDefault()
            else SmsManager.getSmsManagerForSubscriptionId(subId)
        try
        {
            // A null address is passed as an empty string.
            simSlot.sendMultipartTextMessage(msg.address ?: "", null, divide, sentIntents, delivIntents)
            com.bumptech.glide.c_2.q(context, TrackedEvent.MessageSent, "transport", "SMS", "type", "text/plain")
            val prefs = com.bumptech.glide.c_2.e(context).prefs
            val statsSent = prefs.prefs
            // Two counters are bumped. statsSent is incremented from its stored value, while
            // statsSent_v314 is written as the prefs object's statsSent property plus one.
            statsSent.edit().putInt("statsSent", statsSent.getInt("statsSent", 0) + 1).apply()
            val prefs2 = com.bumptech.glide.c_2.e(context).prefs
            prefs2.prefs.edit().putInt("statsSent_v314", prefs2.statsSent + 1).apply()
            // After a successful hand-off, a local broadcast carries the message body as
            // EXTRA_TEXT.
            LocalBroadcaster.getInstance(context).send(
                Intent("com.soltetix.messenger.ACTION_SMS_SENT")
                    .putExtra(
                        Intent.EXTRA_TEXT, msg.body
                    )
            )
        }
        catch (e: Exception)
        {
            com.bumptech.glide.c_2.o("SendMessageTask.sendSms", e)
            // A hand-off that threw gets no sent result, so the row is marked failed (64) here, as
            // MessageSentReceiver marks a failed result.
            context.contentResolver.update(sentUri, ContentValues(1).apply { put("status", 64) }, null, null)
        }
        // Runs whether or not the hand-off threw. The id parsed from sentUri is scheduled for
        // deletion in its thread, and the callback gets 0 with the URI.
        val cache = com.bumptech.glide.c_2.e(context).secretChat
        val id = ContentUris.parseId(sentUri)
        cache.scheduleMessageDelete(msg.threadId, id)
        onResult?.invoke(0, sentUri)
    }
    fun sendSmsMessage(onResult: ((Int, Uri?) -> Unit)?)
    {
        // Result codes here are 1 when the app is not the default SMS app, 2 when no subscription
        // can be chosen, and 0 with the row URI once a send or schedule starts.
        if (!com.bumptech.glide.c_2.e(this.first as Context).isDefaultSmsApp())
        {
            onResult?.invoke(1, null)
            return
        }
        val msg = this.second as Message2
        var simId = msg.subId
        // A message without a subscription (-1) takes the preferred one from prefs. If that is
        // also -1 on API 22 or higher, the first active subscription is used. For example,
        // msg.subId -1, prefs -1 and active subscriptions [7, 9] give 7.
        if (simId == -1)
        {
            simId = com.bumptech.glide.c_2.e(this.first as Context).prefs.subscriptionId
        }
        val usableSims = com.bumptech.glide.c_2.e(this.first as Context).getActiveSubscriptions()
        if (Build.VERSION.SDK_INT >= 22 && simId == -1)
        {
            if (usableSims.isEmpty())
            {
                onResult?.invoke(2, null)
                return
            }
            simId = (usableSims.first() as SubscriptionInfo).subscriptionId
        }
        val currentTime: Long = System.currentTimeMillis()
        val msgTime: Long = msg.date
        val scheduledInFuture: Boolean = msgTime > currentTime
        var sentUri: Uri? = null
        // A message that already has an id reuses its URI. Otherwise a new row is inserted into
        // its thread.
        if (msg.messageId != 0L) {
            sentUri = msg.getUri()
        }
        else {
            val values = ContentValues(10)
            // Future-dated messages get type 6 and keep their own date. Others get type 2 and the
            // current time. Both get status 32, transport_type 0 and the resolved sub_id.
            values.put(
                "type",
                if (scheduledInFuture) 6 else 2
            )
            values.put("status", 32)
            values.put("address", msg.address)
            values.put(
                "date",
                if (!scheduledInFuture) System.currentTimeMillis() else msgTime
            )
            values.put("body", msg.body)
            values.put("transport_type", 0)
            values.put("sub_id", simId)
            sentUri = (this.first as Context).contentResolver.insert(
                ContentUris.withAppendedId(
                    Provider.threadUri,
                    msg.threadId
                ), values
            )
        }
        // A future-dated message is not sent now. A background ContextTask of kind 2 is started,
        // and the callback gets 0 with the row URI.
        if (scheduledInFuture) {
            com.bumptech.glide.c_2.e(this.first as Context)
            App.runInBackground(ContextTask(this.first as Context, 2), null)
            onResult?.invoke(0, sentUri)
        }
        else
        {
            // When the insert returns null, the failure is only logged and the callback is not
            // called.
            if (sentUri == null)
            {
                com.bumptech.glide.c_2.o("SendMessageTask.sendSmsMessage", Exception("Failed to insert message to provider (null)"))
            }
            else
            {
                sendSms(msg, sentUri, onResult, simId)
            }
        }
    }
    // Sends through Telegram when the recipient is reachable there, otherwise as SMS.
    fun sendMessage(onResult: ((Int, Uri?) -> Unit)?)
    {
        val msg = this.second as Message2
        // A missing address, or a null or empty body, reports code 4 before anything is stored.
        if (msg.address == null || msg.body == null || msg.body!!.isEmpty())
        {
            onResult?.invoke(4, null)
            return
        }
        // When this boolean resource is true, a blocked chat for the address is unblocked and
        // thread observers are notified before sending.
        if (Shared.appContext.resources.getBoolean(2131034119))
        {
            if (com.bumptech.glide.c_2.e(this.first as Context).prefs.isChatBlocked(msg.address!!))
            {
                com.bumptech.glide.c_2.e(this.first as Context).prefs.setChatBlocked(msg.address!!, false)
                (this.first as Context).contentResolver.notifyChange(Provider.threadsUri, null)
            }
        }
        // Telegram is tried only when it is configured, enabled in prefs, and the message has no
        // subscription (-1). The thread's contact must also have a nonzero user id and have been
        // online recently; otherwise the SMS path is used.
        if (com.bumptech.glide.c_2.e(this.first as Context).telegram.isConfigured && com.bumptech.glide.c_2.e(this.first as Context).prefs.isTelegramOn && msg.subId == -1)
        {
            val contact = com.bumptech.glide.c_2.e(this.first as Context).telegram.findUserByThreadId(msg.threadId)
            if (contact != null && contact.userId != 0L && com.bumptech.glide.c_2.e(this.first as Context).telegram
                    .wasRecentlyOnline(contact.userId)
            ) {
                val currentTime: Long = System.currentTimeMillis()
                val msgTime: Long = msg.date
                val scheduledInFuture: Boolean = msgTime > currentTime
                // A future-dated message is stored with type 6 and transport_type 4 and is sent
                // later by the background task. If it has parts and the insert returned an id, the
                // first part's data is written to a file named after that id under filesDir.
                if (scheduledInFuture)
                {
                    val values = ContentValues(10)
                    values.put("type", 6)
                    values.put("status", 32)
                    values.put("address", msg.address)
                    values.put("date", msgTime)
                    values.put("body", msg.body)
                    values.put("transport_type", 4)
                    val sentUri: Uri? =
                        (this.first as Context).contentResolver.insert(
                            ContentUris.withAppendedId(
                                Provider.threadUri,
                                msg.threadId
                            ), values
                        )
                    // A null URI gives an id of 0, which skips writing the attachment file.
                    val sentId: Long = sentUri?.lastPathSegment?.toLong() ?: 0L
                    val attaches = msg.parts
                    if (attaches != null && !attaches.isEmpty() && sentId != 0L) {
                        val cacheDir = (this.first as Context).filesDir
                        val file = File(cacheDir, "telegram" + sentId + ".mms")
                        val pdu = msg.parts
                        val pduData = if (pdu != null)
                        {
                            pdu.firstOrNull()?.data
                        }
                        else
                        {
                            null
                        }
                        // A first part without data produces an empty file.
                        file.writeBytes(pduData ?: ByteArray(0))
                    }
                    (first as Context).contentResolver.notifyChange(Provider.threadsUri, null)
                    (first as Context).contentResolver.notifyChange(
                        ContentUris.withAppendedId(
                            Provider.threadUri,
                            msg.threadId
                        ), null
                    )
                    com.bumptech.glide.c_2.e(this.first as Context)
                    App.runInBackground(ContextTask(this.first as Context, 2), null)
                    onResult?.invoke(0, sentUri)
                }
                else
                {
                    // Messages that are not future-dated go straight to Telegram. The SendCallback
                    // of kind 3 receives this holder and onResult.
                    com.bumptech.glide.c_2.e(this.first as Context).telegram.sendToPhoneNumber(
                        contact.userId,
                        msg.address!!,
                        msg.threadId,
                        msg.body!!,
                        null,
                        null,
                        SendCallback(3, this, onResult)
                    )
                }
            }
            else
            {
                sendSmsMessage(onResult)
            }
        }
        else
        {
            sendSmsMessage(onResult)
        }
    }

    override fun logEvent(event: zzga?)
    {
        // A null event is ignored. Otherwise a zzhe record is built from the zzgu in first plus
        // the event and handed to the logger in second. Any failure is logged under BillingLogger
        // and swallowed.
        if (event == null)
        {
            return
        }
        try
        {
            val pipelineRefresh: zzhd = zzhe.zzy()
            pipelineRefresh.zzn(first as zzgu)
            pipelineRefresh.zzl(event)
            (second as SelectionState).log(pipelineRefresh.zzf() as zzhe)
        }
        catch (e: Throwable)
        {
            zzb.zzl("BillingLogger", "Unable to log.", e)
        }
    }

    override fun logLibraryEvent(event: zzge?)
    {
        if (event == null)
        {
            return
        }
        try
        {
            // Works like logEvent, except the event is set through zzm instead of zzl.
            val script: zzhd = zzhe.zzy()
            script.zzn(first as zzgu)
            script.zzm(event)
            (second as SelectionState).log(script.zzf() as zzhe)
        }
        catch (e: Throwable)
        {
            zzb.zzl("BillingLogger", "Unable to log.", e)
        }
    }
companion object
{
    // Acts on stored messages only, meaning those with a nonzero messageId. Any status other than
    // 0, 1 or 4 does nothing.
    @JvmStatic
    fun updateMessageState(holder: TaggedHolder)
    {
        val msg: Message2 = holder.second as Message2
        if (msg.messageId != 0L)
        {
            when (msg.status)
            {
                0 ->
                {
                    // Mark as pending again and resend.
                    val statusMessage = ContentValues(2)
                    // The row is updated before sendSms so it shows status 32 while the send is in
                    // flight. sendSms may then overwrite it with 64 if the hand-off throws.
                    statusMessage.put("date", System.currentTimeMillis())
                    statusMessage.put("status", 32)
                    (holder.first as Context).contentResolver.update(
                        msg.getUri(),
                        statusMessage,
                        null,
                        null
                    )
                    holder.sendSms(msg, msg.getUri(), null)
                }
                1 ->
                {
                    // Status 1 loads the message's parts and passes the message to
                    // Shared.notifyMessage.
                    msg.loadParts((holder.first as Context), false)
                    Shared.notifyMessage((holder.first as Context), msg)
                }
                4 ->
                {
                    (holder.first as Context).contentResolver.delete(msg.getUri(), null, null)
                    msg.loadParts((holder.first as Context), false)
                    val telegram = com.bumptech.glide.c_2.e(holder.first as Context).telegram
                    if (telegram.isConfigured)
                    {
                        val address = msg.address
                        if (address != null)
                        {
                            telegram.findUserIdByPhone(address, address, TelegramRequest(telegram, 3, holder, null))
                        }
                    }
                }
            }
        }
    }
}
}
