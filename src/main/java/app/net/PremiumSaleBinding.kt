/*
 * Holds one of several unrelated setups in the same six untyped fields, picked by the constructor
 * and recorded in kind, so every method casts the fields back to whatever its constructor stored.
 * The kind-8 setup loads sticker sets from JSON in shared preferences into items and a daily gift
 * set into holder, then answers lookup, ordering and unlock queries from them. The kind-9 setup
 * wraps the inflated premium sale layout. Other setups hold request-building state for setMethod,
 * setUrl and build, or the request-director state that execute reads, and toString renders only
 * kinds 0 and 2 specially.
 */
package app.net

import A1.ManagedConnectionRequest
import A1.RequestBody
import D4.ConnectionReuseStrategy
import D4.EntityEnclosingRequest
import D4.HttpException
import D4.HttpHost
import D4.HttpRequest
import D4.HttpResponse
import E3.IoUtils
import E3.Preconditions
import E4.AuthState
import F4.AuthenticationStrategy
import F4.HttpRequestRetryHandler
import F4.RedirectStrategy
import F4.RequestDirector
import F4.UserTokenHandler
import H2.IndexedComparator
import H4.AbortableHttpRequest
import J2.HttpMethod
import L2.ConnectionTimeouts
import M1.HeadersBuilder
import M4.ClientConnectionManager
import M4.ConnectionKeepAliveStrategy
import N2.ResourceFiles
import N4.ConnRouteParams
import O4.HttpRoute
import O4.HttpRoutePlanner
import T4.DefaultRoutePlanner
import V4.EntityEnclosingRequestWrapper
import V4.RedirectStrategyAdaptor
import V4.RequestWrapper
import Z4.AbstractHttpParams
import Z4.HttpParams
import app.notification.HttpContext
import app.notification.HttpProcessor
import app.notification.HttpRequestExecutor
import android.content.IntentFilter
import android.content.SharedPreferences
import android.graphics.drawable.Drawable
import android.util.Base64
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.ImageButton
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.soltetix.messenger.App
import com.soltetix.messenger.R
import com.soltetix.messenger.sticker.DailyGiftSet
import com.soltetix.messenger.sticker.StickerSet
import j1.MutablePair
import k1.Group
import k1.Member
import q1.Logger
import app.db.MessageEventReceiver
import java.io.InterruptedIOException
import java.net.InetAddress
import java.util.ArrayList
import java.util.Collections
import java.util.Date
import java.util.HashMap
import java.util.LinkedHashMap
import java.util.concurrent.TimeUnit
import r4.HttpUrl
import r4.HttpUrlBuilder
import r4.Request

/**
 * Implements RequestDirector for execute, which reads the connection manager, route planner,
 * params and auth states that only the kind-1 constructor stores.
 */
class PremiumSaleBinding : RequestDirector {
    @JvmField
    val kind: Int
    @JvmField
    var extra: Any? = null
    @JvmField
    var owner: Any? = null
    @JvmField
    var holder: Any? = null
    @JvmField
    var prefs: Any? = null
    @JvmField
    var items: Any? = null


    /**
     * Maps the six views onto the untyped fields under the caller's kind, e.g. holder receives
     * rcStickerSet here, so later casts must follow this mapping; root itself is not stored.
     */
    constructor(
        root: ConstraintLayout,
        btnArrowLeft: ImageButton,
        btnManageStickers: Button,
        rcStickerSet: View,
        rcStickerSets: View,
        rcStickers: View,
        kind: Int
    ) {
        this.kind = kind
        owner = btnArrowLeft
        prefs = btnManageStickers
        holder = rcStickerSet
        items = rcStickerSets
        extra = rcStickers
    }

    /** Kind 9, the premium sale screen: holder the root, owner close, extra badge, items offer, prefs buy. */
    constructor(root: ConstraintLayout, close: ImageButton, badge: TextView, offer: ConstraintLayout, buy: Button) {
        kind = 9
        holder = root
        owner = close
        extra = badge
        items = offer
        prefs = buy
    }

    /**
     * The cast only holds for the view constructors; for kind 8, holder is a DailyGiftSet or null
     * and this getter throws.
     */
    val root: View get() = holder as View

    /**
     * The flag is ignored and every field stays null, unlike the no-argument kind-7 constructor,
     * which also seeds owner, holder and extra.
     */
    constructor(flag: Boolean) {
        kind = 7
    }

    /**
     * The group goes into owner and the four members into prefs, holder, items and extra, in that
     * order.
     */
    constructor(group: Group, first: Member, second: Member, third: Member, fourth: Member) {
        kind = 4
        owner = group
        prefs = first
        holder = second
        items = third
        extra = fourth
    }

    constructor(app: App) {
        kind = 8
        owner = app
        // Opens the private "sticker" preferences file that all of the sticker methods read and
        // write.
        prefs = app.getSharedPreferences("sticker", 0)
        items = ArrayList<StickerSet>()
        extra = LinkedHashMap<Any?, Any?>()
        val receiver = MessageEventReceiver(1)
        // Must run after prefs, owner and items are assigned, because loadStickers casts all
        // three; it also fills items, which hasBundledStickers checks next.
        loadStickers()
        // The four local send and receive actions are registered only when sets were loaded or the
        // bundled zip opens; otherwise the receiver stays unregistered.
        if (hasBundledStickers) {
            val filter = IntentFilter("com.soltetix.messenger.ACTION_SMS_SENT")
            filter.addAction("com.soltetix.messenger.ACTION_SMS_RECEIVED")
            filter.addAction("com.soltetix.messenger.ACTION_MMS_SENT")
            filter.addAction("com.soltetix.messenger.ACTION_MMS_RECEIVED")
            LocalBroadcastManager.getInstance(app).registerReceiver(receiver, filter)
        }
    }

    constructor(callback: Drawable.Callback?) {
        kind = 3
        // prefs starts as a MutablePair of 0, holder and items as empty maps, and owner as the
        // ".ttf" suffix.
        prefs = MutablePair(0)
        holder = HashMap<Any?, Any?>()
        items = HashMap<Any?, Any?>()
        owner = ".ttf"
        // Without a hosting View there is no context from which to reach assets, so extra stays
        // null and a warning is logged.
        if (callback !is View) {
            Logger.warning("LottieDrawable must be inside of a view for images to work.")
            extra = null
        } else {
            extra = callback.context.assets
        }
    }

    constructor(providerAuthority: String, providerPackage: String, query: String?, certificates: List<*>) {
        kind = 0
        owner = providerAuthority
        prefs = providerPackage
        holder = query
        extra = certificates
        // The key joins the three parts with dashes; a null query renders as "null" in the
        // template, e.g. "a-b-null".
        items = "$providerAuthority-$providerPackage-$query"
    }

    constructor(module: String?, release: String?, timestamp: String?, classLoader: String?) {
        kind = 2
        owner = "org.apache.http.client"
        // Missing values become "UNAVAILABLE", a marker that toString drops from its output.
        prefs = module ?: "UNAVAILABLE"
        holder = release ?: "UNAVAILABLE"
        items = timestamp ?: "UNAVAILABLE"
        extra = classLoader ?: "UNAVAILABLE"
    }

    /**
     * A request starts as GET with headers and an empty map; build still fails until setUrl stores
     * a URL in prefs.
     */
    constructor() {
        kind = 7
        extra = Collections.emptyMap<Any?, Any?>()
        owner = "GET"
        holder = HeadersBuilder(6)
    }

    constructor(
        requestExecutor: HttpRequestExecutor?,
        connectionManager: ClientConnectionManager?,
        reuseStrategy: ConnectionReuseStrategy?,
        keepAliveStrategy: ConnectionKeepAliveStrategy?,
        routePlanner: HttpRoutePlanner?,
        httpProcessor: HttpProcessor?,
        retryHandler: HttpRequestRetryHandler?,
        redirectStrategy: RedirectStrategy?,
        targetAuthStrategy: AuthenticationStrategy?,
        proxyAuthStrategy: AuthenticationStrategy?,
        userTokenHandler: UserTokenHandler?,
        params: HttpParams?
    ) {
        kind = 1
        Preconditions.notNull(requestExecutor, "Request executor")
        Preconditions.notNull(connectionManager, "Client connection manager")
        Preconditions.notNull(reuseStrategy, "Connection reuse strategy")
        Preconditions.notNull(keepAliveStrategy, "Connection keep alive strategy")
        Preconditions.notNull(routePlanner, "Route planner")
        Preconditions.notNull(httpProcessor, "HTTP protocol processor")
        Preconditions.notNull(retryHandler, "HTTP request retry handler")
        Preconditions.notNull(redirectStrategy, "Redirect strategy")
        Preconditions.notNull(targetAuthStrategy, "Target authentication strategy")
        Preconditions.notNull(proxyAuthStrategy, "Proxy authentication strategy")
        Preconditions.notNull(userTokenHandler, "User token handler")
        Preconditions.notNull(params, "HTTP parameters")
        // These three fields are what execute later casts back to ClientConnectionManager,
        // DefaultRoutePlanner and HttpParams.
        owner = connectionManager
        prefs = routePlanner
        holder = params
        if (redirectStrategy is RedirectStrategyAdaptor) {
            val adaptor: RedirectStrategyAdaptor = redirectStrategy
        }
        // Fresh auth states for target and proxy, which execute puts into the context under the
        // target-scope and proxy-scope attributes.
        items = AuthState()
        extra = AuthState()
        (params as AbstractHttpParams).putIntParameter(100, "http.protocol.max-redirects")
    }

    fun build(): Request {
        // The URL is the one part checked here, and the whole builder is then passed to Request.
        return if (prefs == null) throw IllegalStateException("url == null") else Request(this)
    }

    val isNewStickerDay: Boolean
        get() {
            val lastShownDay = (prefs as SharedPreferences).getString("lastStickerShowDay", null)
            // Today's date, formatted with App.DATE_FORMAT, is compared with the stored day; a
            // missing key yields null, so a first run counts as a new day.
            return App.DATE_FORMAT.format(Date()) != lastShownDay
        }

    fun findStickerSet(id: Long): StickerSet? {
        // Id 0 is reserved for the daily gift set in holder, which may be null; other ids resolve
        // to the first loaded set with that id, or to null.
        return if (id == 0L) holder as DailyGiftSet? else (items as ArrayList<StickerSet>).firstOrNull { it.id == id  }
    }

    fun collectStickerSets(
        includeGiftSet: Boolean,
        hideFreeSets: Boolean,
        notOrdered: Boolean
    ): ArrayList<Any?> {
        val result = ArrayList<Any?>()

        // daily gift
        if (includeGiftSet && holder != null) {
            // When present, the gift set always comes first in the result.
            result.add(holder as DailyGiftSet)
        }

        val order = loadStickerSetsOrder()
        val sets = items as ArrayList<StickerSet>

        // This branch ignores the saved order and sorts every loaded set with
        // IndexedComparator(10).
        if (notOrdered) {
            // all sets, sorted
            result.addAll(sets.sortedWith(IndexedComparator(10)))

        } else {
            // ordered
            val sortedOrder = order.mapNotNull { findStickerSet(it) }
            // Saved ids that no longer match a set are dropped by mapNotNull.
            result.addAll(sortedOrder)

            // Appends free sets (price 0) that are absent from the saved order; paid sets missing
            // from the order are left out either way. With A(id 1, paid), B(id 2, free), C(id 3,
            // free) and order [3], this gives [C, B] with the flag and [C] without it.
            if (hideFreeSets) {
                val free = sets.filter { it.price == 0 && !order.contains(it.id) }
                result.addAll(free)
            }
        }

        return result
    }

    fun loadStickerSetsOrder(): List<Long> {
        val raw = (prefs as SharedPreferences).getString("stickerSetsOrder", null)
        return if (raw != null) {
            // Parses the comma-joined ids, e.g. "5,2,9" gives [5, 2, 9]; a non-numeric piece makes
            // toLong throw NumberFormatException.
            raw.split(",")
                .map { it.toLong() }
                .toList()
        } else {
            emptyList()
        }
    }

    companion object {
        /** Inflates activity_premium_sale. */
        @JvmStatic
        fun inflate(inflater: LayoutInflater): PremiumSaleBinding {
            // Inflated without a parent; each non-null assertion throws if the layout lacks that
            // id.
            val root = inflater.inflate(R.layout.activity_premium_sale, null, false) as ConstraintLayout
            return PremiumSaleBinding(root, root.findViewById<ImageButton>(R.id.buttonClose)!!, root.findViewById<TextView>(R.id.textBadge)!!,
                root.findViewById<ConstraintLayout>(R.id.layoutOffer)!!, root.findViewById<Button>(R.id.buttonBuy)!!)
        }
    }

    override fun execute(target: HttpHost?, request: HttpRequest?, context: HttpContext): HttpResponse {
        // Both auth states are published first, so they are visible in the context for the rest of
        // execution.
        context.putAttribute(items as AuthState, "http.auth.target-scope")
        context.putAttribute(extra as AuthState, "http.auth.proxy-scope")
        val wrapper: RequestWrapper
        // Entity-enclosing requests get the entity-aware wrapper, and their entity is set on it so
        // the body stays reachable through the wrapper.
        if (request is EntityEnclosingRequest) {
            val entityWrapper = EntityEnclosingRequestWrapper(request)
            wrapper = entityWrapper
            entityWrapper.setEntity(request.getEntity())
        } else {
            wrapper = RequestWrapper(request)
        }
        val params = holder as HttpParams
        wrapper.setParams(params)
        // An explicit target takes priority; otherwise the http.default-host parameter is used,
        // and a null host is rejected further down.
        val host = target ?: wrapper.getParams().getParameter("http.default-host") as HttpHost?
        // the route planner must be present
        prefs as DefaultRoutePlanner
        val routeParams = wrapper.getParams()
        val noHost = ConnRouteParams.NO_HOST
        Preconditions.notNull(routeParams, "Parameters")
        // A forced route that equals the NO_ROUTE sentinel is treated the same as no forced route.
        var route = routeParams.getParameter("http.route.forced-route") as HttpRoute?
        if (route != null && ConnRouteParams.NO_ROUTE.equals(route)) {
            route = null
        }
        if (route != null) {
            val virtualHost = wrapper.getParams().getParameter("http.virtual-host") as HttpHost?
            if (virtualHost != null && virtualHost.port == -1) {
                val port = (target ?: route.targetHost).port
                if (port != -1) {
                    HttpHost(virtualHost.hostName, port, virtualHost.schemeName)
                }
            }
            val userToken = context.getAttribute("http.user-token")
            // The user token from the context is passed along with the route when asking the
            // manager for a connection.
            val connectionRequest = (owner as ClientConnectionManager).requestConnection(route, userToken)
            if (request is AbortableHttpRequest) {
                // Abortable requests are handed the pending connection request.
                request.setConnectionRequest(connectionRequest)
            }
            ConnectionTimeouts.getTimeout(params)
            try {
                val unit = TimeUnit.MILLISECONDS
                (connectionRequest as ManagedConnectionRequest).getConnection()
                throw NullPointerException()
            } catch (e: InterruptedException) {
                // Restores the thread's interrupt flag before converting to
                // InterruptedIOException, so callers can still see the interruption.
                Thread.currentThread().interrupt()
                throw InterruptedIOException()
            }
        }
        if (host == null) {
            throw IllegalStateException("Target host is null")
        }
        val localParams = wrapper.getParams()
        Preconditions.notNull(localParams, "Parameters")
        val localAddress = localParams.getParameter("http.route.local-address") as InetAddress?
        val proxyParams = wrapper.getParams()
        Preconditions.notNull(proxyParams, "Parameters")
        val proxy = proxyParams.getParameter("http.route.default-proxy") as HttpHost?
        if (proxy != null) {
            ConnRouteParams.NO_HOST.equals(proxy)
        }
        try {
            val schemeName = host.schemeName
        } catch (e: IllegalStateException) {
            throw HttpException(HttpException.clean(e.message))
        }
        throw NullPointerException()
    }


    /**
     * Returns true as soon as any set is loaded; otherwise checks whether the bundled zip, named
     * through ResourceFiles, can be opened from assets, and any exception counts as absent.
     */
    val hasBundledStickers: Boolean
        get() {
            var result = true
            if ((items as ArrayList<*>).isEmpty()) {
                val app = owner as App
                val fileName = ResourceFiles.resolveName(app, "stickersets.{packageName}.zip")
                result = try {
                    IoUtils.closeFinally(app.assets.open(fileName), null)
                    true
                } catch (ignored: Exception) {
                    false
                }
            }
            return result
        }

    /**
     * The gift set (id 0) is always unlocked; any other set is unlocked when a non-zero long is
     * stored under "setUnlocked" plus its id, e.g. "setUnlocked42".
     */
    fun isStickerUnlocked(stickerSet: StickerSet): Boolean {
        return if (stickerSet.id == 0L) {
            true
        } else {
            (prefs as SharedPreferences).getLong("setUnlocked" + stickerSet.id, 0) != 0L
        }
    }

    fun setMethod(method: String?, body: RequestBody?) {
        if (method == null) throw NullPointerException("method == null")
        // Rejects an empty method, a body on a method that permitsRequestBody refuses, and a
        // missing body on POST, PUT, PATCH, PROPPATCH or REPORT; setMethod("POST", null) fails
        // with "method POST must have a request body."
        require(!(method == null || method.length == 0)) { "method.length() == 0" }
        require(!(body != null && !HttpMethod.permitsRequestBody(method))) { "method $method must not have a request body." }
        require(!(body == null && (method == "POST" || method == "PUT" || method == "PATCH"
                    || method == "PROPPATCH" || method == "REPORT"))) { "method $method must have a request body." }
        // The method replaces the default "GET" in owner and the body goes into items.
        owner = method
        items = body
    }

    fun loadStickers() {
        val p = prefs as SharedPreferences
        val app = owner as App
        var list: ArrayList<StickerSet> = ArrayList()
        try {
            // A missing key parses as an empty list.
            val json = p.getString("json", "[]")
            val fab = object : TypeToken<ArrayList<StickerSet>>() {}
            val listType = fab.type
            val list2 = Gson().fromJson<Any>(json, listType)
            list = list2 as ArrayList<StickerSet>
        } catch (ignored: Exception) {
            p.edit().putString("json", "[]").apply()
            ResourceFiles.delete(app, "stickersets.{packageName}.zip")
        }
        for (stickerSet in list) {
            stickerSet.init(app)
        }
        // The existing items list is cleared and refilled in place rather than replaced.
        val sets = items as ArrayList<StickerSet>
        sets.clear()
        sets.addAll(list)
        val giftSet = DailyGiftSet()
        giftSet.init(app)
        // The gift set is kept only if its init produced at least one sticker; otherwise
        // findStickerSet(0) returns null and collectStickerSets leaves it out.
        holder = if (giftSet.stickers.size > 0) giftSet else null
    }

    /**
     * Expects the HeadersBuilder that the no-argument constructor stores in holder.
     */
    fun evictSticker(url: String?) {
        (holder as HeadersBuilder).removeAll(url)
    }


    fun saveStickerSetsOrder(order: List<Long>) {
        val p = prefs as SharedPreferences
        // An empty order removes the key, so loadStickerSetsOrder returns an empty list instead of
        // splitting an empty string; otherwise the ids are stored comma-joined, the format it
        // splits.
        if (order.isEmpty()) {
            p.edit().remove("stickerSetsOrder").apply()
        } else {
            p.edit().putString("stickerSetsOrder", order.joinToString(separator = ",")).apply()
        }
    }

    fun setUrl(url: String?) {
        var url = url ?: throw NullPointerException("url == null")
        when {
            url.regionMatches(0, "ws:", 0, 3, ignoreCase = true) -> url = "http:${url.substring(3)}"
            url.regionMatches(0, "wss:", 0, 4, ignoreCase = true) -> url = "https:${url.substring(4)}"
        }
        val builder = HttpUrlBuilder()
        builder.parse(null, url)
        // Stored in prefs, which is the field build checks.
        this.prefs = builder.build()
    }

    override fun toString(): String {
        return when(kind) {
            0 -> {
                val sb = StringBuilder()
                sb.append("FontRequest {mProviderAuthority: ").append(owner as String?)
                    .append(", mProviderPackage: ").append(prefs as String?)
                    .append(", mQuery: ").append(holder as String?).append(", mCertificates:")
                // Each certificate entry is itself a list of byte arrays, each printed as quoted
                // Base64 inside brackets; flag 0 is Base64.DEFAULT, which inserts line breaks.
                for (i in (extra as List<*>).indices) {
                    sb.append(" [")
                    val set: List<*> =
                        (extra as List<*>)[i] as List<*>
                    for (j in set.indices) {
                        sb.append(" \"")
                        sb.append(Base64.encodeToString(set[j] as ByteArray, 0))
                        sb.append("\"")
                    }
                    sb.append(" ]")
                }
                sb.append("}")
                sb.append("mCertificatesArray: 0")
                return sb.toString()
            }
            // With prefs "m", holder "UNAVAILABLE", items "t" and extra "UNAVAILABLE", this yields
            // "VersionInfo(" + owner + ":m:t)".
            2 -> {
                val release = owner as String
                val platform = prefs as String
                val version = holder as String
                val exec = items as String
                val compiled = extra as String

                // Pre-sizes the builder for the five parts plus separators.
                val sb = StringBuilder(20 + release.length + platform.length + version.length + exec.length + compiled.length)
                sb.append("VersionInfo(").append(release).append(':').append(platform)
                if ("UNAVAILABLE" != version) {
                    sb.append(':').append(version)
                }
                if ("UNAVAILABLE" != exec) {
                    sb.append(':').append(exec)
                }
                sb.append(')')
                if ("UNAVAILABLE" != compiled) {
                    sb.append('@').append(compiled)
                }

                return sb.toString()
            }
            else -> {
                return super.toString()
            }
        }
    }
}
