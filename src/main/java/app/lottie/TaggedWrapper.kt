/*
 * Wraps a single untyped value together with an integer tag. Each constructor decides what the
 * value holds and which tag it gets. Each interface method then casts the value to the one type it
 * needs, so a method only works on an instance built for the matching role. Only createLoader and
 * toString branch on the tag; every other method relies on the runtime type of the value. The
 * companion object builds the stored values that need work, such as the trie, the per-tag defaults
 * and the contact dialog view, and it also names the files in the network cache.
 */
package app.lottie

import actions.ContactButtonListener
import actions.DialogActionListener
import android.content.ContentProviderClient
import android.content.ContentResolver
import android.content.Context
import android.content.Intent
import android.content.res.AssetFileDescriptor
import android.content.res.AssetManager
import android.content.res.Resources
import android.database.Cursor
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.os.RemoteException
import android.util.Log
import android.view.GestureDetector
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowInsetsController
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.w1_2
import androidx.core.view.D_2
import androidx.recyclerview.widget.K_2
import app.notify.BaseActivity
import cache.ContextHolder
import com.bumptech.glide.load.data.a_2
import com.bumptech.glide.load.data.e_2
import com.bumptech.glide.load.data.g_2
import com.bumptech.glide.load.data.j_2
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import com.google.common.io.BaseEncoding
import com.soltetix.messenger.R
import com.soltetix.messenger.chat.ChatActivity
import com.soltetix.messenger.utils.ConversationContactCache.Contact
import compat.AsyncHandlers
import contacts.ContactCallback
import contacts.RenameClickListener
import coroutines.AwaitContinuation
import datastore.CorruptedDataException
import datastore.CorruptionCallback
import dialog.AppDialog
import dialog.AppDialogBuilder
import app.disposables.Subscription
import engine.EngineListener
import engine.EngineParts
import engine.EnginePool
import executors.WorkExecutor
import factory.InstanceFactory
import fonts.FontQueryClient
import forwarding.ForwardingObserver
import headers.RequestHeaders
import http.HeaderListBuilder
import insets.LegacyInsetsController
import loader.AssetFetcherSource
import loader.AssetResourceLoader
import loader.ContentFetcherSource
import loader.Loader
import loader.LoaderFactory
import loader.LoaderRegistry
import loader.LocalUriLoader
import metrics.CallCounter
import observers.ResultObserver
import pool.PooledEntry
import printer.PrintableException
import printer.TextPrinter
import store.ValueStore
import subscriptions.SubscriptionHelper
import tasks.SimpleTask
import tracing.Tracer
import transport.ClientStream
import transport.StreamState
import trie.TrieEntry
import trie.TrieNode
import ui.AdViewHolder
import ui.DialogButtonListener
import ui.PhoneNumbers
import util.CommonUtils
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.io.PrintWriter
import java.lang.reflect.InvocationTargetException
import java.nio.ByteBuffer
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException
import java.util.ArrayDeque
import java.util.ArrayList
import java.util.HashMap
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicLong

/**
 * The tag is fixed at construction, but value is mutable so that a constructor can replace it
 * after the instance exists. Several interfaces share one instance, so calling a method whose cast
 * does not match the stored value fails at that cast instead of returning a default.
 */
class TaggedWrapper(@JvmField var value: Any?, @JvmField val tag: Int) : InstanceFactory, LoaderFactory,
    AssetFetcherSource, ContentFetcherSource, g_2, FontQueryClient, TextPrinter, CallCounter, CorruptionCallback,
    OnCompleteListener<Any?>, ResultObserver<Any?> {
    /*
     * Tag values and what [value] holds:
     * - 11 → ConcurrentHashMap
     * - 20 → GestureDetector
     * - 28 → Contact Dialog
     * - 6 → Trie
     * - 8 → ContentProviderClient
     */
    constructor(trie: ArrayList<*>) : this(null, 6) {
        // buildTrie needs this instance as the owner of every node, so the value cannot be
        // computed in the delegating call. The value starts as null with tag 6 and is replaced
        // here.
        value = buildTrie(trie, this)
    }

    /**
     * Reads seven fields of the wrapped object. It passes a, b, c and d as executors, f and g as
     * listeners and i as the pool, in the order EngineParts expects; d1 is the first executor
     * argument, not the second.
     */
    override fun buildResult(): Any {
        val v = value as w1_2
        val d1 = (v.a as WorkExecutor)
        val d2 = (v.f as EngineListener)
        val d3 = (v.g as EngineListener)
        return EngineParts(d1, (v.b as WorkExecutor), (v.c as WorkExecutor), (v.d as WorkExecutor), d2, d3, (v.i as EnginePool))
    }

    /**
     * The GestureDetector gets a null Handler, so it uses the Looper of the thread that runs this
     * constructor.
     */
    constructor(
        context: Context,
        scrollListener: K_2
    ) : this(GestureDetector(context, scrollListener, null), 20)

    /**
     * The function is stored as is and runs only when invokeProducer is called.
     */
    constructor(produceNewData: (CorruptedDataException) -> Any?) : this(produceNewData, 17)
    /**
     * Copies the builder's flat name/value list into an array at this moment, so later changes to
     * the builder do not show in toString.
     */
    constructor(array: HeaderListBuilder) : this(array.namesAndValues.toTypedArray(), 16)

    /**
     * On API 30 and above the view is also stored in field c of the new object; below that the
     * legacy controller is used. Both receive 20 and are stored with tag 21.
     */
    constructor(fragment: View) : this(
        (if (Build.VERSION.SDK_INT >= 30) {
            D_2(fragment, 20).also { it.c = fragment }
        } else {
            LegacyInsetsController(fragment, 20)
        }),
        21
    )

    /**
     * Wraps an existing WindowInsetsController, so no view is passed and the controller goes into
     * field d.
     */
    constructor(fragment: WindowInsetsController) : this(
        D_2(null, 20).also {
            it.d = fragment
        },
        21
    )

    /**
     * The id becomes the tag, and defaultValueFor picks the value; an id it does not know gives a
     * null value.
     */
    constructor(id: Int, primary: Byte) : this(defaultValueFor(id), id)
    /**
     * The dialog is inflated and shown while the constructor runs, and the stored value is the
     * dialog's content view.
     */
    constructor(activity: BaseActivity, message: Contact, count: Long, id: Int, value: ContactCallback) : this(
        buildContactDialog(activity, message, count, id, value),
        28
    )

    /**
     * The limit is only checked to be positive before construction finishes; the map starts empty.
     */
    constructor(maxPerRoute: Int) : this(ConcurrentHashMap<Any, Any>(), 11) {
        CommonUtils.requirePositive(maxPerRoute, "Default max per route")
    }

    /**
     * The provider client can be null when no provider matches the uri. close and queryProvider
     * both allow for that.
     */
    constructor(source: Context, uri: Uri) : this(
        source.contentResolver.acquireUnstableContentProviderClient(
            uri
        ),
        8
    )

    /**
     * setOnce stores the subscription in the wrapped ForwardingObserver.
     */
    override fun bindSubscriber(s: Subscription) {
        SubscriptionHelper.setOnce(value as ForwardingObserver, s)
    }

    override fun c() {
    }

    /**
     * Releases the unstable client taken in the Uri constructor; a null client is skipped.
     */
    override fun close() {
        val v = value as ContentProviderClient?
        v?.release()

    }

    /**
     * Rewinds the wrapped buffer to position 0 so the next reader starts at the beginning. The
     * same buffer object is returned, not a copy.
     */
    override fun d(): Any {
        val b = value as ByteBuffer
        b.position(0)
        return b
    }

    /**
     * A PrintableException prints itself to the writer; any other throwable writes its stack trace
     * to the same writer.
     */
    override fun printThrowable(s: Throwable) {
        if (s is PrintableException) s.printTo(value as PrintWriter)
        else s.printStackTrace(value as PrintWriter)
    }

    override fun printNewLine() {
        (value as PrintWriter).println()
    }

    /**
     * getAndAdd is atomic, so concurrent callers never lose a count.
     */
    override fun incrementCounter() {
        (value as AtomicLong).getAndAdd(1)
    }

    /**
     * The parameter named value hides the field, so the AssetManager passed in is used and the
     * stored value is not read.
     */
    override fun newAssetFetcher(
        value: AssetManager,
        assetPath: String
    ): e_2<*> {

        return j_2(value, assetPath, 0)
    }

    override fun printText(text: String) {
        (value as PrintWriter).print(text)
    }

    /**
     * The stored function receives the exception, and whatever it returns is handed back
     * unchanged.
     */
    override fun invokeProducer(task: CorruptedDataException): Any? {
        return (value as (CorruptedDataException) -> Any?).invoke(task)
    }

    /**
     * Runs a selection of "query = ?" with the query array as its arguments. A missing client or a
     * RemoteException gives null instead of a cursor, and the exception is logged.
     */
    override fun queryProvider(
        providerUri: Uri,
        projection: Array<String>,
        query: Array<String>
    ): Cursor? {
        val v = (value as ContentProviderClient?) ?: return null
        return try {
            v.query(providerUri, projection, "query = ?", query, null, null)
        } catch (e: RemoteException) {
            Log.w("FontsProvider", "Unable to query the content provider", e)
            null
        }
    }

    /**
     * Casts the stored value to the ContentResolver handed to the fetcher.
     */
    override fun newContentFetcher(uri: Uri): e_2<*> {
        return a_2(value as ContentResolver, uri, 0)
    }

    /**
     * Checks JSON, then ZIP, then GZIP names without the temp prefix and returns the first that
     * exists, or null if none exist. Files still under their temp name are never returned.
     */
    fun getCachedFile(animationName: String): File? {
        var cachedFile = File(getCacheDirectory(), buildCacheFileName(animationName, FileExtension.JSON, false))
        if (cachedFile.exists()) {
            return cachedFile
        }
        cachedFile = File(getCacheDirectory(), buildCacheFileName(animationName, FileExtension.ZIP, false))
        if (cachedFile.exists()) {
            return cachedFile
        }
        cachedFile = File(getCacheDirectory(), buildCacheFileName(animationName, FileExtension.GZIP, false))
        return if (cachedFile.exists()) {
            cachedFile
        } else null
    }

    /**
     * A plain file at the directory's path is deleted first, so mkdirs can create the directory in
     * its place. The directory sits under the context's cache dir.
     */
    fun getCacheDirectory(): File {
        val cacheRoot = File((value as ContextHolder).context.cacheDir, "lottie_network_cache")
        if (cacheRoot.isFile) {
            cacheRoot.delete()
        }
        if (!cacheRoot.exists()) {
            cacheRoot.mkdirs()
        }
        return cacheRoot
    }

    /**
     * Each of the three result callbacks passes straight through to the downstream observer of the
     * wrapped ForwardingObserver.
     */
    override fun onComplete() {
        ((value as ForwardingObserver).downstream as ResultObserver<Any?>).onComplete()
    }

    override fun onError(e: Throwable) {
        ((value as ForwardingObserver).downstream as ResultObserver<Any?>).onError(e)
    }

    override fun onSuccess(t: Any?) {
        ((value as ForwardingObserver).downstream as ResultObserver<Any?>).onSuccess(t)
    }

    /**
     * Clears data and state so a pooled entry keeps no references while it waits for reuse, then
     * queues it on the deque made for tag 9. The method is synchronized on the wrapper, so returns
     * from several threads do not touch the deque at once.
     */
    @Synchronized
    fun releaseEntry(e: PooledEntry) {
        e.data = null
        e.state = null
        (value as ArrayDeque<PooledEntry>).offer((e))
    }

    override fun println(n: String) {
        (value as PrintWriter).println(n)
    }

    /**
     * trySetCanceled returns false once the task has completed, and that case is turned into an
     * exception.
     */
    fun cancelTask() {
        if (!(value as SimpleTask).trySetCanceled()) {
            throw IllegalStateException("Cannot cancel a completed task.")
        }
    }

    /**
     * Completion is checked and set under the task's lock, so it cannot race with trySetResult or
     * trySetCanceled. notifyAll wakes threads waiting on that lock, and callbacks are dispatched
     * before the lock is released.
     */
    fun setException(e: Exception) {
        val task = value as SimpleTask
        synchronized(task.lock) {
            if (task.completed) {
                throw IllegalStateException("Cannot set the error on a completed task.")
            }
            task.completed = true
            task.error = e
            task.lock.notifyAll()
            task.dispatchCallbacks()
        }
    }

    /**
     * Tag 3 builds an asset loader around the stored AssetManager. Tag 4 wraps Resources with the
     * registry's Uri-to-AssetFileDescriptor loader. Any other tag builds a local Uri loader that
     * uses this instance as its source.
     */
    override fun createLoader(factory: LoaderRegistry): Loader<*, *> {
        return when (tag) {
            3 -> {
                val clickable = (value as AssetManager)
                AssetResourceLoader(0, clickable, this)
            }

            4 -> {
                val toast = factory.loaderFor(Uri::class.java, AssetFileDescriptor::class.java)
                val color = (value as Resources)
                AssetResourceLoader(color, toast)
            }

            else -> LocalUriLoader(this)
        }
    }

    /**
     * Same contract as cancelTask: a second completion attempt throws instead of overwriting the
     * result.
     */
    fun setResult(result: Any?) {
        if (!(value as SimpleTask).trySetResult(result)) {
            throw IllegalStateException("Cannot set the result of a completed task.")
        }
    }

    /**
     * Tag 11 prints the map, tag 16 prints the header pairs, and any other tag falls back to
     * Object's default string.
     */
    override fun toString(): String {
        return when (tag) {
            11 -> {
                (value as ConcurrentHashMap<*, *>).toString()
            }

            // Walks the array in name/value pairs. For example, ["A","1","B"] has size 3, so one
            // pair gives "A: 1\n" and the trailing "B" is not printed.
            16 -> {
                val v = value as Array<String?>
                val context = StringBuilder()
                for (index in 0 until (v.size / 2)) {
                    val d = index * 2
                    context.append(if (d in v.indices) v[d] else null)
                    context.append(": ")
                    context.append(if (d + 1 in v.indices) v[d + 1] else null)
                    context.append("\n")
                }
                context.toString()
            }

            else -> super.toString()
        }
    }

    /**
     * Builds the path as "/" plus the method's full name. When a payload is present, the stream is
     * switched to GET and the payload is appended as standard Base64; for example, bytes 1, 2, 3
     * add "?AQID". The stream is started while the state lock is held.
     */
    fun writeResponse(path: RequestHeaders, lowerPath: ByteArray?) {
        Tracer.startTask()
        try {
            val level = value as ClientStream
            var message: String = "/" + level.method.fullName
            if (lowerPath != null) {
                level.useGet = true
                message =
                    message + "?" + BaseEncoding.base64().encode(lowerPath)
            }
            synchronized(level.state.lock) {
                StreamState.startStream(
                    level.state,
                    path,
                    message
                )
            }
        } catch (e: Throwable) {
            // If touching the tracer fails during error handling, that failure is attached to the
            // original error as suppressed, and the original error is the one thrown.
            try {
                Tracer.impl.javaClass
            } catch (suppressed: Throwable) {
                e.addSuppressed(suppressed)
            }
            throw e
        }
        Tracer.impl.javaClass
    }

    /**
     * Writes under the temp variant of the name, so getCachedFile does not see the file yet. Any
     * existing file of that name is overwritten, and the input stream is closed when copying ends,
     * even on failure.
     */
    @Throws(IOException::class)
    fun writeCacheFile(
        url: String,
        stream: InputStream,
        archive: FileExtension
    ): File {
        val file = buildCacheFileName(
            url,
            archive,
            true
        )
        val result = File(this.getCacheDirectory(), file)
        stream.use { inputStream ->
            FileOutputStream(result).use { output ->
                val buffer = ByteArray(1024)
                var read: Int
                // Copies in 1 KB chunks until read returns -1 at end of stream.
                while (inputStream.read(buffer).also { read = it } != -1) {
                    output.write(buffer, 0, read)
                }
                output.flush()
            }
        }
        return result
    }

    /**
     * The exception is checked first, so a failed task resumes with that failure even if it was
     * cancelled. A cancelled task without an exception cancels the continuation, and any other
     * task resumes with its result.
     */
    override fun onComplete(task: Task<Any?>) {
        val exception = task.getException()
        val deferred = value as AwaitContinuation
        if (exception == null) {
            if (task.isCanceled) {
                deferred.cancel(null)
            } else {
                deferred.resumeWith(Result.success(task.result))
            }
        } else {
            deferred.resumeWith(Result.failure(exception))
        }
    }

    companion object {
        @JvmStatic
        fun buildCacheFileName(animationName: String, archive: FileExtension, temp: Boolean): String {
            var ext = archive.extension
            if (temp) {
                ext = ".temp".plus(ext)
            }
            var key = animationName.replace("\\W+".toRegex(), "")
            val maxPrefixLength = 242 - ext.length
            if (key.length > maxPrefixLength) {
                try {
                    // Replace an overlong name with its MD5 hex digest
                    val digest = MessageDigest.getInstance("MD5")
                    val hashBytes = digest.digest(key.toByteArray())
                    val sb = StringBuilder()
                    for (b in hashBytes) {
                        // For a Byte argument, %02x adds 256 to negative values, so each byte
                        // gives exactly two hex digits and the digest becomes 32 characters.
                        sb.append(String.format("%02x", b))
                    }
                    key = sb.toString()
                } catch (ignored: NoSuchAlgorithmException) {
                    // Fallback: trim the name
                    key = key.substring(0, maxPrefixLength)
                }
            }
            return "lottie_cache_" + key + ext
        }

        /**
         * Each entry's text is walked from the root, creating any missing child, and the entry is
         * stored on the node for its last character. A duplicate text replaces the earlier entry,
         * and an empty text stores its entry on the root. Every node shares the root's owner.
         */
        private fun buildTrie(trie: ArrayList<*>, owner: TaggedWrapper): TrieNode {
            val strings = trie as ArrayList<TrieEntry>
            val root = TrieNode(owner)
            var node: TrieNode
            for (entry in strings) {
                node = root
                val chars = entry.text.toCharArray()
                for (c in chars) {
                    if (!node.children.containsKey(c)) {
                        node.children[c] = TrieNode(
                            node.owner
                        )
                    }
                    node = node.children[c]!!
                }
                node.entry = entry
            }
            return root
        }

        /**
         * Maps a tag to a fresh default value: a pool deque, a counter, a main-thread handler, a
         * task, a store or a map. Any other tag gives null.
         */
        private fun defaultValueFor(amount: Int): Any? = when (amount) {
            9 -> ArrayDeque<PooledEntry>(0)
            14 -> AtomicLong()
            // Below API 28 the three-argument Handler constructor is called by reflection with
            // async set to true. If reflection fails, a plain main-looper handler is used instead.
            // An exception thrown inside that constructor is rethrown, unwrapped when it is a
            // RuntimeException or an Error.
            13 ->
                if (Build.VERSION.SDK_INT >= 28) {
                    AsyncHandlers.create(Looper.getMainLooper())
                } else {
                    try {
                        val c = Handler::class.java
                        val constructor = c.getDeclaredConstructor(
                            Looper::class.java,
                            Handler.Callback::class.java,
                            Boolean::class.javaPrimitiveType
                        )
                        constructor.newInstance(
                            Looper.getMainLooper(),
                            null,
                            true
                        )
                    } catch (e: IllegalAccessException) {
                        Log.w(
                            "HandlerCompat", "Unable to invoke Handler(Looper, Callback, boolean) constructor",
                            e
                        )
                        Handler(Looper.getMainLooper())
                    } catch (e: InstantiationException) {
                        Log.w(
                            "HandlerCompat", "Unable to invoke Handler(Looper, Callback, boolean) constructor",
                            e
                        )
                        Handler(Looper.getMainLooper())
                    } catch (e: NoSuchMethodException) {
                        Log.w(
                            "HandlerCompat", "Unable to invoke Handler(Looper, Callback, boolean) constructor",
                            e
                        )
                        Handler(Looper.getMainLooper())
                    } catch (e: InvocationTargetException) {
                        val actual = e.cause
                        if (actual is RuntimeException) {
                            throw actual
                        }
                        if (actual is Error) {
                            throw actual
                        }
                        throw RuntimeException(actual)
                    }
                }

            24 -> SimpleTask()
            22 -> ValueStore()
            23 -> HashMap<Any?, Any?>()
            else -> null
        }

        /**
         * A non-zero amount sets the isGroup flag. With the flag set, the header shows the
         * contact's name and photo, the status line shows the formatted number, and the rename and
         * block buttons appear. With it clear, the header shows the formatted number, and only the
         * copy button appears among those three.
         */
        private fun buildContactDialog(contact: BaseActivity, message: Contact, amount: Long, conversationId: Int, value: ContactCallback): View {
            val count = amount.toLong()
            val view = LayoutInflater.from(contact).inflate(R.layout.chat_contact_dialog, null)
            val isGroup = count != 0L
            val photo = view.findViewById<ImageView>(R.id.photo)

            CommonUtils.bindContactHeader(
                view.findViewById<TextView>(R.id.name),
                photo,
                if (isGroup) message.name else PhoneNumbers.format(
                    contact,
                    message.number
                ),
                message.number,
                if (isGroup) message.photoUri else null,
                null
            )

            val status = view.findViewById<TextView>(R.id.status)
            status.visibility = if (isGroup) View.VISIBLE else View.GONE
            status.text =
                if (isGroup) PhoneNumbers.format(
                    status.context,
                    message.number
                ) else null

            val dialog: AppDialog = AppDialogBuilder(
                contact,
                0
            ).setView(view).show()


            // Color 0 is fully transparent, so only the inflated layout shows as the dialog's
            // background.
            dialog.window?.setBackgroundDrawable(ColorDrawable(0))

            val rename = view.findViewById<View>(R.id.rename)
            rename.visibility = if (isGroup) View.VISIBLE else View.GONE

            if (isGroup) {
                rename.setOnClickListener(
                    RenameClickListener(
                        dialog,
                        contact,
                        count
                    ))
            }

            val copy = view.findViewById<Button>(R.id.copy)
            copy.visibility = if (isGroup) View.GONE else View.VISIBLE
            // conversationId is used as the tint color. Index 1 of the compound drawables is the
            // top icon, and the safe call skips buttons that have no top icon.
            copy.compoundDrawables[1]?.colorFilter = PorterDuffColorFilter(conversationId, PorterDuff.Mode.SRC_ATOP)
            copy.setOnClickListener(ContactButtonListener(copy, dialog, contact, message, 1))

            val block = view.findViewById<Button>(R.id.block)
            block.visibility = if (isGroup) View.VISIBLE else View.GONE
            block.compoundDrawables[1]?.colorFilter = PorterDuffColorFilter(conversationId, PorterDuff.Mode.SRC_ATOP)
            block.setOnClickListener(DialogButtonListener(15, dialog, value))
            val call = view.findViewById<Button>(R.id.call)
            val telUri = Uri.parse("tel:${message.number}")
            // The call button shows only if some installed activity can handle a dial intent for
            // the contact's number.
            val canCall =
                Intent(Intent.ACTION_DIAL, telUri).resolveActivity(call.context.packageManager) != null

            if (canCall) {
                call.visibility = View.VISIBLE
                call.compoundDrawables[1]?.colorFilter = PorterDuffColorFilter(conversationId, PorterDuff.Mode.SRC_ATOP)
                call.setOnClickListener(DialogActionListener(dialog, 7, contact, message))
            } else {
                call.visibility = View.GONE
            }

            val exception = view.findViewById<Button>(R.id.exception_handler)
            // The notification toggle is labelled and wired only when the view's context is a
            // ChatActivity; otherwise it keeps its layout defaults.
            val activity = exception.context as? ChatActivity

            activity?.let { chatActivity ->
                val repository = chatActivity.app
                val isNotMuted = !repository.prefs.isChatMuted(chatActivity.searchQuery)

                exception.text = exception.context.getString(
                    if (isNotMuted) R.string.conversations_menu_notifications_on
                    else R.string.conversations_menu_notifications_off
                )
                exception.setCompoundDrawablesRelativeWithIntrinsicBounds(
                    0,
                    if (isNotMuted) R.drawable.ic_notifications_white_24dp
                    else R.drawable.ic_notifications_off_white_24dp,
                    0,
                    0
                )
                exception.compoundDrawables[1]?.colorFilter = PorterDuffColorFilter(conversationId, PorterDuff.Mode.SRC_ATOP)
                exception.setOnClickListener(DialogButtonListener(16, dialog, chatActivity))
            }

            // Non-premium users get an ad. The screen counts as a tablet when its height in
            // density-independent pixels is over 800; for example, 2400 px at density 2.75 is
            // about 873.
            if (!com.bumptech.glide.c_2.e(
                    view.context
                ).prefs.isPremium) {
                val wrapper = view.findViewById<ViewGroup>(R.id.ad_container)
                val height = view.context.resources.displayMetrics.heightPixels
                val isTablet = height / view.context.resources.displayMetrics.density > 800f
                val ad = AdViewHolder(wrapper, isTablet).also { t ->
                    t.setup()
                    t.load()
                }
                wrapper.removeAllViews()
                wrapper.addView(ad.itemView)
            }
            return view
        }
    }

}
