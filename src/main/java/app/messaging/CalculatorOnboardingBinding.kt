/*
 * Bundles many unrelated behaviours into one class, chosen by the kind number, with all state kept
 * in the two untyped fields primary and secondary. Each constructor fixes a kind and fills those
 * fields, and later methods cast them back to the types that constructor stored, so calling a
 * method meant for another kind fails with a cast error. Kind 1 keeps a grouped linked map: a
 * sentinel Node in primary heads a circular list and secondary maps each key to its Node, shared
 * by putValue, pollEntry, evictAndGet and toString. Other kinds forward observer calls, look
 * values up by name, merge attribute maps, query work tags, fill animation transforms, or build a
 * phone-number chooser view.
 */
package app.messaging

import android.content.Context
import android.graphics.ImageDecoder
import android.graphics.drawable.AnimatedImageDrawable
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.work.impl.WorkDatabase
import androidx.work.impl.WorkDatabase_Impl
import app.attributes.AttributeKey
import app.attributes.MapHolder
import app.callbacks.FlagHolder
import app.collections.ListView
import app.contacts.PhoneNumberAdapter
import app.contacts.StringArgumentInvoker
import app.decode.DecodeListener
import app.disposables.Subscription
import app.drawable.AnimatedImageDrawableHolder
import app.entries.EntryContext
import app.entries.ValueEntry
import app.errors.CompositeError
import app.frames.TransformHolder
import app.headers.MessageSource
import app.items.ListItem
import app.lottie.TaggedWrapper
import app.operators.Holder
import app.options.DecodeOptions
import app.pool.Node
import app.pool.PoolKey
import app.rx.ResultObserver
import app.sql.SqlQuery
import app.text.FactoryHolder
import app.text.TextWatcherHolder
import app.util.FatalErrors
import app.util.StreamUtils
import app.values.NamedValueLookup
import app.values.StringValue
import app.values.Value
import app.values.ValueException
import app.values.ValueMap
import com.google.firebase.inappmessaging.internal.InAppMessageStreamManager
import java.io.IOException
import java.util.ArrayList
import java.util.HashMap
import java.util.IdentityHashMap
import java.util.regex.Matcher

open class CalculatorOnboardingBinding(kind: Int, primary: Any?, secondary: Any?) : ValueEntry, NamedValueLookup, ResultObserver {
    // Selects which of the behaviours below this instance provides.
    val kind: Int
    /**
     * The meaning of primary and secondary depends on kind; each accessor below casts them to the
     * types its constructor stored.
     */
    var primary: Any?
    var secondary: Any?

    constructor(builder: AuthUpdateHandlerHolder) : this(9, builder.primary as RequestUrl?, null) {
        // Kind 9 keeps the builder's primary as its URL, which toString prints, and wraps the
        // builder's secondary in a TaggedWrapper.
        secondary = TaggedWrapper(builder.secondary as MessageSource)
    }

    /**
     * Two colours are paired with evenly spaced positions 0 and 1; the three-colour form below
     * adds 0.5 in the middle.
     */
    constructor(i: Int, j: Int) : this(2, intArrayOf(i, j), floatArrayOf(0.0f, 1.0f))

    constructor(i: Int, j: Int, k: Int) : this(2, intArrayOf(i, j, k), floatArrayOf(0.0f, 0.5f, 1.0f))

    /**
     * Kind 18 inflates the chooser layout into primary; the adapter receives this object, so it
     * can reach the dialog stored in secondary.
     */
    constructor(context: Context?, phoneNumbers: Array<String>, str: String?, str2: String?, stringArgumentInvoker: StringArgumentInvoker?) : this(18, null, null) {
        val inflate = LayoutInflater.from(context).inflate(2131558504, null)
        primary = inflate
        StreamUtils.loadAvatar(inflate.findViewById<TextView>(2131362832), inflate.findViewById<ImageView>(2131362321), str, str, str2, null)
        val recyclerView = inflate.findViewById<RecyclerView>(2131362599)!!
        recyclerView.layoutManager = LinearLayoutManager(context)
        recyclerView.adapter = PhoneNumberAdapter(context, this, stringArgumentInvoker, phoneNumbers)
    }

    // Kind 18: the number chooser's view, and the dialog that shows it.
    val view: View get() = primary as View
    var dialog: android.app.Dialog?
        get() = secondary as android.app.Dialog?
        set(value) { secondary = value }

    /**
     * Kind 0 keeps the database in primary, where getTagsForWorkSpec reads it.
     */
    constructor(database: WorkDatabase_Impl) : this(0, database, null) {
        secondary = CacheFormat(database, 6)
        FavouritesRecyclerAdapter(database, 20)
    }

    /**
     * firstView goes to primary and secondView to secondary, and the caller's kind is kept; kind
     * 14 reads them through recycler and pager.
     */
    constructor(layout: ConstraintLayout, firstView: View, secondView: View, kind: Int) : this(kind, firstView, secondView)

    // Kind 14: the calculator onboarding's page indicator and pager.
    val recycler: RecyclerView get() = primary as RecyclerView
    val pager: androidx.viewpager.widget.ViewPager get() = secondary as androidx.viewpager.widget.ViewPager

    constructor(secondary: Any?, kind: Int, primary: Any?, flag: Boolean) : this(kind, primary, secondary)

    constructor(value: FlagHolder?) : this(16, TransformHolder(), value)

    /**
     * Any kind but 16 gets an empty grouped map: a sentinel head Node with a null key, plus the
     * key-to-node index used by putValue and pollEntry.
     */
    constructor(kind: Int) : this(kind, null, null) {
        when (kind) {
            16 -> {
                primary = TransformHolder()
                secondary = null
            }
            else -> {
                primary = Node(null)
                secondary = HashMap<PoolKey?, Node>()
            }
        }
    }

    constructor(map: MapHolder?) : this(7, map, null)

    constructor(text: String?, matcher: Matcher?) : this(10, matcher, null)

    /**
     * Copies the lists into primitive arrays of the colours' size, so positions must hold at least
     * as many items as colors, or the copy throws IndexOutOfBoundsException.
     */
    constructor(colors: ArrayList<Int>, positions: ArrayList<Float>) : this(2, null, null) {
        val size = colors.size
        primary = IntArray(size)
        secondary = FloatArray(size)
        for (i in 0 until size) {
            (primary as IntArray)[i] = colors[i]
            (secondary as FloatArray)[i] = positions[i]
        }
    }

    /**
     * Kind 11 registers a text watcher and installs one process-wide editable factory on the
     * field.
     */
    constructor(editText: EditText) : this(11, editText, null) {
        val textWatcherHolder = TextWatcherHolder(editText)
        secondary = textWatcherHolder
        editText.addTextChangedListener(textWatcherHolder)
        // Double-checked locking creates the shared FactoryHolder once; the second null check
        // inside the lock stops two threads from both creating it.
        if (FactoryHolder.instance == null) {
            synchronized(FactoryHolder.lock) {
                if (FactoryHolder.instance == null) {
                    val factoryHolder = FactoryHolder()
                    try {
                        // The class is looked up without being initialised; if the lookup fails,
                        // changeWatcherClass stays unset and the factory is still installed.
                        FactoryHolder.changeWatcherClass = Class.forName("android.text.DynamicLayout\$ChangeWatcher", false, FactoryHolder::class.java.classLoader)
                    } catch (th: Throwable) {
                        // Ignore
                    }
                    FactoryHolder.instance = factoryHolder
                }
            }
        }
        editText.setEditableFactory(FactoryHolder.instance)
    }

    /**
     * Kind 12 starts with an empty list in primary and a one-item list in secondary holding the
     * given item.
     */
    constructor(item: ListItem?) : this(12, ArrayList<Any?>(), null) {
        val list = ArrayList<Any?>()
        secondary = list
        list.add(item)
    }

    override fun onSubscribe(subscription: Subscription) {
        (primary as ResultObserver).onSubscribe(subscription)
    }

    /**
     * primary holds names and secondary a parallel array of values at the same indexes; the first
     * equal name wins, and an unknown name gives null.
     */
    override fun findByName(name: String): Value? {
        val names = primary as ArrayList<Any?>
        val indexOf = names.indexOf(name)
        return if (indexOf != -1) {
            val values = secondary as Array<Value?>
            values.get(indexOf)
        } else {
            null
        }
    }

    /**
     * Entries added through putKeyValue take priority: original map entries are copied only for
     * keys not already present, and IdentityHashMap matches keys by reference. Example: original
     * {A:1, B:2} with putKeyValue(B, 3) gives {B:3, A:1}. The merged result replaces primary and
     * secondary is cleared, so later calls return it directly.
     */
    fun getMergedMap(): MapHolder? {
        if (secondary != null) {
            val map = (primary as MapHolder).map
            map.let {
                map.entries.forEach { entry ->
                    if (!(secondary as IdentityHashMap<AttributeKey, Any?>).containsKey(entry.key)) {
                        (secondary as IdentityHashMap<AttributeKey, Any?>).put(entry.key as AttributeKey, entry.value)
                    }
                }
            }

            primary = MapHolder(secondary as IdentityHashMap<AttributeKey, Any?>)
            secondary = null
        }
        return primary as MapHolder?
    }

    companion object {
        @JvmStatic
        @Throws(IOException::class)
        fun decodeAnimatedDrawable(source: ImageDecoder.Source, width: Int, height: Int, options: DecodeOptions?): AnimatedImageDrawableHolder {
            // A null options argument throws at the !! before decoding starts.
            val decodeDrawable = ImageDecoder.decodeDrawable(source, DecodeListener(width, height, options!!))
            // Only animated results are accepted; a decode that yields a still drawable is
            // reported as an IOException.
            return if (decodeDrawable is AnimatedImageDrawable) {
                AnimatedImageDrawableHolder(decodeDrawable as AnimatedImageDrawable, 2)
            } else {
                throw IOException("Received unexpected drawable type for animated image, failing: " + decodeDrawable)
            }
        }
    }

    /**
     * Moves the key's node to just after the head and takes that node's most recently added value,
     * or null if it holds none. An unknown key gets a fresh, empty node that is also indexed.
     */
    fun pollEntry(key: PoolKey?): Any? {
        val hashMap = secondary as HashMap<PoolKey?, Node>
        var node = hashMap.get(key)
        if (node == null) {
            node = Node(key)
            hashMap.put(key, node)
        } else {
            // The key is already known, so the passed one goes back to its pool.
            key!!.offer()
        }
        node.prev!!.next = node.next
        node.next!!.prev = node.prev
        node.next = (primary as Node).next
        node.prev = primary as Node
        node.next!!.prev = node
        node.prev!!.next = node

        val arrayList = node.list
        val size = arrayList?.size ?: 0
        return if (size > 0) arrayList!!.removeAt(size - 1) else null
    }

    /**
     * Creates the ListView wrapper on first use and returns that same instance afterwards.
     */
    fun getAsList(): List<*> {
        if (secondary == null) {
            secondary = ListView(this)
        }
        return secondary as ListView
    }

    /**
     * A null id is bound as SQL NULL, and since "= NULL" matches no row, the result is then empty.
     * DISTINCT removes repeated tags, and null tag cells come back as null entries.
     */
    fun getTagsForWorkSpec(str: String?): ArrayList<String?> {
        val acquire = SqlQuery.acquire(1, "SELECT DISTINCT tag FROM worktag WHERE work_spec_id=?")
        if (str == null) {
            acquire.bindNull(1)
        } else {
            acquire.bindString(1, str)
        }
        val db: WorkDatabase = primary as WorkDatabase_Impl
        db.assertNotSuspendingTransaction()
        val query = db.query(acquire, null)
        try {
            val arrayList = ArrayList<String?>(query.getCount())
            while (query.moveToNext()) {
                arrayList.add(if (query.isNull(0)) null else query.getString(0))
            }
            return arrayList
        } finally {
            query.close()
            acquire.release()
        }
    }

    override fun getKey(): Value? {
        return primary as StringValue?
    }

    @Throws(ValueException::class)
    override fun getValue(): Value? {
        // Looks up the key's string in the map of the EntryContext held in secondary; an absent
        // key or a non-StringValue key fails at the cast or lookup.
        return ((secondary as EntryContext).valueMap as ValueMap).get((primary as StringValue).getAsString())
    }

    fun getResult(frame: TransformHolder): Any? {
        return secondary as FlagHolder?
    }

    /**
     * Overwrites the single TransformHolder in primary on every call rather than allocating one.
     * The returned value is whatever getResult yields, which is the value held in secondary.
     */
    fun buildTransform(startFrame: Float, endFrame: Float, startValue: Any?, endValue: Any?, linearProgress: Float, interpolatedProgress: Float, overallProgress: Float): Any? {
        val transformHolder = primary as TransformHolder
        transformHolder.startFrame = startFrame
        transformHolder.endFrame = endFrame
        transformHolder.startValue = startValue
        transformHolder.endValue = endValue
        transformHolder.linearProgress = linearProgress
        transformHolder.interpolatedProgress = interpolatedProgress
        transformHolder.overallProgress = overallProgress
        return getResult(transformHolder)
    }

    /**
     * A new key's node is spliced in just before the head, which is the tail of the list. Values
     * for a key pile up in its node's list, and pollEntry takes the newest one first. Example:
     * putValue(a, x) then putValue(b, y) gives head → A → B.
     */
    fun putValue(key: PoolKey?, value: Any?) {
        val hashMap = secondary as HashMap<PoolKey?, Node>
        var node = hashMap.get(key)
        if (node == null) {
            node = Node(key)
            node.prev = node
            node.prev = (primary as Node).prev
            node.next = primary as Node
            (primary as Node).prev = node
            node!!.prev!!.next = node
            hashMap.put(key, node)
        } else {
            key!!.offer()
        }

        if (node!!.list == null) {
            node.list = ArrayList()
        }
        node.list!!.add(value)
    }

    /**
     * Walks from the tail toward the head and returns the first value it can take. Each empty node
     * passed on the way is unlinked, dropped from the index, and its key offered back. In the
     * putValue example, y from B is returned first; once B is empty, B is removed and x comes from
     * A.
     */
    fun evictAndGet(): Any? {
        val node = primary as Node
        var node2 = node.prev
        while (node2 != node) {
            val arrayList = node2!!.list
            val size = arrayList?.size ?: 0
            val remove = if (size > 0) arrayList!!.removeAt(size - 1) else null
            if (remove != null) {
                return remove
            }
            val node3 = node2.prev
            node3!!.next = node2.next
            node2.next!!.prev = node3
            val key = node2.key
            (secondary as HashMap<PoolKey?, Node>).remove(key)
            key!!.offer()
            node2 = node2.prev
        }
        return null
    }

    /**
     * The map is created lazily with room for one entry; a repeated key replaces its earlier
     * value.
     */
    fun putKeyValue(key: AttributeKey, value: Any?) {
        if (secondary == null) {
            secondary = IdentityHashMap<AttributeKey, Any?>(1)
        }
        (secondary as IdentityHashMap<AttributeKey, Any?>).put(key, value)
    }

    /**
     * If the handler step throws, the error first goes to FatalErrors.throwIfFatal. Otherwise the
     * original and the new error are passed on together as a CompositeError, so the downstream
     * observer sees both.
     */
    override fun onError(e: Throwable) {
        var error = e
        try {
            val handler = (secondary as Holder).handler
            InAppMessageStreamManager.t(e)
        } catch (th: Throwable) {
            FatalErrors.throwIfFatal(th)
            error = CompositeError(e, th)
        }
        (primary as ResultObserver).onError(error)
    }

    override fun onSuccess(value: Any?) {
        (primary as ResultObserver).onSuccess(value)
    }

    override fun toString(): String {
        when (kind) {
            // Prints each group as {key:count} in head-to-tail order, then trims the last ", ".
            // For example, key k1 with 2 values and k2 with none prints GroupedLinkedMap( {k1:2},
            // {k2:0} ).
            1 -> {
                val node = primary as Node
                val sb = StringBuilder("GroupedLinkedMap( ")
                var next = node.next
                var z = false
                while (next != node) {
                    z = true
                    sb.append('{')
                    sb.append((next as Node).key)
                    sb.append(':')
                    sb.append(if (next!!.list == null) 0 else next!!.list!!.size)
                    sb.append("}, ")
                    next = next!!.next
                }
                if (z) {
                    sb.delete(sb.length - 2, sb.length)
                }
                sb.append(" )")
                return sb.toString()
            }


            9 -> {
                return "Request{url=" + (primary as RequestUrl?) + '}'.toString()
            }
            else -> return super.toString()
        }

    }

    /**
     * As part of the primary constructor, this runs before every secondary constructor body, so
     * the assignments those bodies make to primary and secondary replace the values set here.
     */
    init {
        this.kind = kind
        this.primary = primary
        this.secondary = secondary
    }
}
