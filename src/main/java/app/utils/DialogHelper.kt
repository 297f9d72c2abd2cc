package app.utils

import compat.ColorResolver
import util.mapiter.SuspendState
import chat.ChatFragment
import H3.Continuation2
import continuations.EmptyContext
import intrinsics.DispatchedContinuation
import intrinsics.UndispatchedContinuation
import functions.TwoArgCallback
import app.action.ResultDispatcher
import app.db.Message2
import app.notify.BaseActivity
import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.database.Cursor
import android.graphics.PorterDuff
import android.net.Uri
import android.os.Build
import android.util.SparseArray
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.ImageView
import androidx.core.view.Y_2
import androidx.core.view.Z_2
import androidx.core.view.g0_2
import androidx.core.view.j_2
import androidx.transition.L_2
import com.google.android.play.core.review.ReviewManagerFactory
import com.soltetix.messenger.App
import com.soltetix.messenger.db.Provider
import coroutine.BaseContinuation
import coroutine.InterceptingContinuation
import state.StateSnapshot
import reflection.SuppressedAddMethodHolder
import platform.SdkVersionHolder
import sequences.StepIterator
import tags.ViewTagHolder
import app.text.StringUtils
import java.io.File
import java.io.IOException
import java.io.InputStream
import java.io.InputStreamReader
import java.lang.ref.WeakReference
import java.lang.reflect.Field
import java.lang.reflect.InvocationTargetException
import java.lang.reflect.Method
import java.util.Locale
import kotlin.math.pow
import org.json.JSONArray

/**
 * Abstract base that keeps an alignment code and leaves the label, offset and span calculations to
 * subclasses; its companion holds static helpers for avatars, colors, key dispatch, message
 * queries and parsing.
 */
abstract class DialogHelper(@JvmField val alignment: Int) {

    companion object {
        // Shows the stored profile picture, or the default avatar tinted by index.
        @JvmStatic
        public fun loadProfileAvatar(iconView: ImageView, avatarIndex: Int) {
            // Only -1 falls back to the saved "avatarIndex" preference (default 0); every other
            // argument, including 0, is used as given.
            val index = if (avatarIndex != -1) avatarIndex else com.bumptech.glide.c_2.e(iconView.context).prefs.prefs.getInt("avatarIndex", 0)
            // Index 0 selects profile.png and index n above 0 selects the n-1 slot padded to two
            // digits, so 3 becomes profile02.png.
            val profileFile = File(iconView.context.filesDir,
                if (index > 0) "profile%02d.png".format(Locale.US, index - 1) else "profile.png")
            if (profileFile.exists()) {
                iconView.setImageResource(0)
                iconView.setImageURI(Uri.fromFile(profileFile))
                // The fallback branch below tints the view, so the filter is removed here;
                // otherwise a reused ImageView would keep that tint over the photo.
                iconView.colorFilter = null
            } else {
                iconView.setImageResource(2131230881)
                // The tint follows the raw argument, not the resolved index, so a
                // preference-resolved index still gets the shared -1/0 color. Other values step
                // through 20 consecutive color ids: 23 gives 23 % 20 = 3, the fourth id in the
                // run.
                val tintColor = if (avatarIndex == -1 || avatarIndex == 0) 2131100536
                    else 2131099711 + avatarIndex % 20
                iconView.setColorFilter(ColorResolver.getColor(iconView.resources, tintColor), PorterDuff.Mode.SRC_ATOP)
            }
        }

        @JvmStatic
        public fun rateApp(activity: BaseActivity) {
            // Once the preference records a rating, the store listing opens through
            // startActivityWithAd; until then an in-app review flow is requested.
            if (activity.app.prefs.prefs.getBoolean("ratedApp", false)) {
                activity.startActivityWithAd(Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=${activity.applicationContext.packageName}")), null)
            } else {
                val manager = ReviewManagerFactory.create(activity)
                val rateTask = manager.requestReviewFlow()
                // The request runs asynchronously; this method returns before the task completes,
                // and the listener gets the activity and manager it was built with.
                rateTask.addOnCompleteListener(ResultDispatcher(14, activity, manager))
            }
        }

        /**
         * Starts true and is cleared the first time the call throws NoSuchMethodError, so later
         * calls below API 29 skip the attempt.
         */
        @JvmField
        var suppressLayoutApiAvailable = true

        @JvmStatic
        public fun suppressLayoutCompat(vg: ViewGroup, suppress: Boolean) {
            // From API 29 the call is made directly; below that it is tried once, and a failure
            // only disables further attempts.
            if (Build.VERSION.SDK_INT >= 29) {
                L_2.b(vg, suppress)
            } else if (suppressLayoutApiAvailable) {
                try { L_2.b(vg, suppress) }
                catch (e: NoSuchMethodError) { suppressLayoutApiAvailable = false }
            }
        }

        // sRGB <-> linear channel conversions.
        @JvmStatic
        public fun srgbToLinear(c: Float): Float = if (c <= 0.04045f) c / 12.92f else ((c + 0.055f) / 1.055f).pow(2.4f)

        /**
         * Inverse of srgbToLinear: the exponent is 1/2.4 and the constants are 1.055 and 0.055
         * widened from float, so 0.214 maps back to about 0.5.
         */
        @JvmStatic
        public fun linearToSrgb(c: Float): Float = if (c <= 0.0031308f) c * 12.92f else (c.toDouble().pow(0.4166666567325592) * 1.0549999475479126 - 0.054999999701976776).toFloat()

        // Blends two ARGB colors, interpolating the color channels in linear space.
        @JvmStatic
        public fun blendColors(frac: Float, startColor: Int, endColor: Int): Int {
            // Equal colors and a frac at or beyond 0 or 1 return an endpoint exactly, which also
            // clamps out-of-range fractions without any arithmetic.
            if (startColor == endColor) return startColor
            if (frac <= 0.0f) return startColor
            if (frac >= 1.0f) return endColor
            // Each channel is masked to 0..255 and scaled to 0..1; the unsigned shift keeps alpha
            // from sign-extending when its top bit is set.
            val startA = (startColor ushr 24 and 0xFF) / 255.0f
            val startR = (startColor shr 16 and 0xFF) / 255.0f
            val startG = (startColor shr 8 and 0xFF) / 255.0f
            val startB = (startColor and 0xFF) / 255.0f
            // Only the color channels are converted to linear light; alpha stays as a plain
            // fraction.
            val slR = srgbToLinear(startR); val slG = srgbToLinear(startG); val slB = srgbToLinear(startB)

            val endA = (endColor ushr 24 and 0xFF) / 255.0f
            val endR = (endColor shr 16 and 0xFF) / 255.0f
            val endG = (endColor shr 8 and 0xFF) / 255.0f
            val endB = (endColor and 0xFF) / 255.0f
            val elR = srgbToLinear(endR); val elG = srgbToLinear(endG); val elB = srgbToLinear(endB)

            // Alpha is combined from the raw fractions, while the three color channels are
            // combined from their linear values and converted back to sRGB before being scaled to
            // 0..255.
            val cA = com.google.android.gms.internal.ads.b_2.c(endA, startA, frac, startA)
            val cR = linearToSrgb(com.google.android.gms.internal.ads.b_2.c(elR, slR, frac, slR)) * 255.0f
            val cG = linearToSrgb(com.google.android.gms.internal.ads.b_2.c(elG, slG, frac, slG)) * 255.0f
            val cB = linearToSrgb(com.google.android.gms.internal.ads.b_2.c(elB, slB, frac, slB)) * 255.0f
            // Each channel is rounded separately and packed back into ARGB order.
            return Math.round(cA * 255.0f) shl 24 or (Math.round(cR) shl 16) or (Math.round(cG) shl 8) or Math.round(cB)
        }

        @JvmStatic
        public fun addSuppressedCompat(e: Throwable, exception: Throwable) {
            // Throwable.addSuppressed throws IllegalArgumentException when given itself, so that
            // case is skipped.
            if (e !== exception) {
                val sdkInt = SdkVersionHolder.sdkVersion
                // Below SDK 19 the reflected method from SuppressedAddMethodHolder is used, and if
                // that method is null nothing happens; a null SDK value takes the direct call.
                if (sdkInt != null && sdkInt < 19) {
                    SuppressedAddMethodHolder.addSuppressedMethod?.invoke(e, exception)
                } else {
                    e.addSuppressed(exception)
                }
            }
        }

        @JvmStatic
        public fun finishBuild(snapshot: SuspendState): SuspendState {
                // The backing is built first, and a result with no entries is replaced by the
                // shared EMPTY instance, so callers can test emptiness by identity.
                val backing = snapshot.backing
                backing.build()
                return if (backing.count <= 0) SuspendState.EMPTY else snapshot
            }

        @JvmStatic
        public fun notifyTagHolders(rootView: View) {
                val matcher = g0_2(rootView, null)
                val visitor = StepIterator()
                // The visitor serves as both completion and host, and the returned frame becomes
                // its next step, so each hasNext call drives the frame to produce the next view.
                val visitorStack = createCoroutineFrame(visitor, visitor, matcher)
                visitor.nextStep = visitorStack
                while (visitor.hasNext()) {
                    val v = visitor.next() as View
                    // A holder is created lazily and stored in the view's tag, so later passes
                    // reuse the same listener list.
                    val holder = (v.getTag(2131362580) as ViewTagHolder?)
                        ?: ViewTagHolder().also { h -> v.setTag(2131362580, h) }
                    val list = holder.listeners
                    val last = list.lastIndex
                    if (-1 < last) {
                        StringUtils.checkValue(list[last])
                        throw NullPointerException()
                    }
                }
            }

        @JvmStatic
        public fun refreshPendingMessages(context: Context) {
            // Because of ||, the pending-transport query runs only when no type-6 message is
            // found; either result schedules an immediate send.
            if (!queryType6Messages(context).isEmpty() || !queryPendingTransportMessages(context).isEmpty()) {
                App.scheduleDelayedSend(com.bumptech.glide.c_2.e(context), 0L)
            }
        }

        @JvmStatic
        public fun createCoroutineFrame(completion: Continuation2, host: Continuation2, fn: TwoArgCallback): Continuation2 {
            // A BaseContinuation builds its own frame; any other callback is wrapped, undispatched
            // for EmptyContext and dispatched otherwise. The two constructors take their arguments
            // in different orders.
            return if (fn is BaseContinuation) {
                fn.create(completion, host)
            } else {
                val ctx = host.context
                if (ctx == EmptyContext.INSTANCE) UndispatchedContinuation(host, completion, fn)
                else DispatchedContinuation(host, ctx, fn, completion)
            }
        }

        @JvmStatic
        public fun dispatchKeyEventToTags(view: View, event: KeyEvent): Boolean {
            // This tag-based routing applies only below API 28; newer versions return false at the
            // end.
            if (Build.VERSION.SDK_INT < 28) {
                // The per-view state is created on first use with all three fields cleared and
                // kept in the view's tag.
                val state = (view.getTag(2131362739)
                    as Y_2?) ?: Y_2().also {
                    it.b = null; it.c = null; it.a = null
                    view.setTag(2131362739, it)
                }
                // The event is held weakly, so a repeated call with the same event object skips
                // the block and returns false.
                if (state.c == null || state.c!!.get() !== event) {
                    state.c = WeakReference(event)
                    if (state.b == null) state.b = SparseArray()
                    val map = state.b!!
                    var target: WeakReference<View>? = null
                    // An ACTION_UP takes the registration for its key code out of the map, so that
                    // key has no target afterwards; other actions only look it up.
                    if (event.action == KeyEvent.ACTION_UP) {
                        val idx = map.indexOfKey(event.keyCode)
                        if (idx >= 0) { target = map.valueAt(idx); map.removeAt(idx) }
                    }
                    if (target == null) target = map[event.keyCode]
                    var handled = false
                    if (target != null) {
                        val targetView = target.get()
                        if (targetView != null && targetView.isAttachedToWindow) {
                            val listeners = targetView.getTag(2131362740) as ArrayList<*>?
                            if (listeners != null) {
                                val last = listeners.size - 1
                                if (last >= 0) {
                                    listeners[last]!!.javaClass
                                    throw ClassCastException()
                                }
                            }
                        }
                        // Any registered target counts as handled, even when its view was
                        // collected or is no longer attached.
                        handled = true
                    }
                    return handled
                }
            }
            return false
        }

        /**
         * Cached reflection result; it stays null when the lookup fails.
         */
        @JvmField
        var onMenuKeyEventMethod: Method? = null
        /**
         * Set after the first lookup attempt, success or failure, so getMethod runs at most once
         * per process.
         */
        @JvmField
        var menuKeyLookupDone = false
        @JvmField
        var dialogOnKeyListenerField: Field? = null
        /**
         * Same single-attempt rule for the dialog listener field lookup.
         */
        @JvmField
        var dialogKeyLookupDone = false

        @JvmStatic
        public fun dispatchKeyEventCompat(compatHandler: j_2?, fallback: View?, windowCallback: Window.Callback?, event: KeyEvent): Boolean {
            // Without a handler nothing is dispatched and the event counts as unhandled.
            if (compatHandler == null) return false
            // From API 28 the handler's own dispatch is used and none of the manual routing below
            // runs.
            if (Build.VERSION.SDK_INT >= 28) return compatHandler.superDispatchKeyEvent(event)
            if (windowCallback is Activity) {
                // For an activity the order is user interaction, the action bar's menu-key hook,
                // the window, the decor-view check, then KeyEvent.dispatch to the activity; each
                // stage runs only if the one before declined.
                windowCallback.onUserInteraction()
                val window = windowCallback.window
                if (window.hasFeature(Window.FEATURE_ACTION_BAR)) {
                    val actionBar = windowCallback.actionBar
                    if (event.keyCode == KeyEvent.KEYCODE_MENU && actionBar != null) {
                        if (!menuKeyLookupDone) {
                            // The method is found by name on the runtime action bar class; if it
                            // is absent it stays null and the call below gives false.
                            try { onMenuKeyEventMethod = actionBar.javaClass.getMethod("onMenuKeyEvent", KeyEvent::class.java) }
                            catch (_: NoSuchMethodException) {}
                            menuKeyLookupDone = true
                        }
                        var menuHandled = false
                        // A null result or a reflection failure counts as not handled, so the menu
                        // key goes on to the window.
                        try { menuHandled = (onMenuKeyEventMethod?.invoke(actionBar, event) as Boolean?) ?: false }
                        catch (_: IllegalAccessException) {}
                        catch (_: InvocationTargetException) {}
                        if (menuHandled) return true
                    }
                }
                var activityHandled = true
                if (!window.superDispatchKeyEvent(event)) {
                    val decorView = window.decorView
                    if (!Z_2.c(decorView, event)) {
                        // KeyEvent.dispatch gets the decor view's dispatcher state so long-press
                        // tracking works; if there is no decor view it gets null.
                        activityHandled = event.dispatch(windowCallback, decorView?.keyDispatcherState, windowCallback)
                    }
                }
                return activityHandled
            }
            if (windowCallback is Dialog) {
                if (!dialogKeyLookupDone) {
                    // Dialog has no getter for its key listener, so the private field is read by
                    // reflection and made accessible once.
                    try { dialogOnKeyListenerField = Dialog::class.java.getDeclaredField("mOnKeyListener").apply { isAccessible = true } }
                    catch (_: NoSuchFieldException) {}
                    dialogKeyLookupDone = true
                }
                var listener: DialogInterface.OnKeyListener? = null
                try { listener = dialogOnKeyListenerField?.get(windowCallback) as DialogInterface.OnKeyListener? }
                catch (_: IllegalAccessException) {}
                var dialogHandled = false
                // The dialog's own listener goes first, then the window, then the decor-view
                // check, and finally KeyEvent.dispatch to the dialog.
                if (listener != null && listener.onKey(windowCallback, event.keyCode, event)) dialogHandled = true
                else {
                    val window = windowCallback.window
                    if (window.superDispatchKeyEvent(event)) dialogHandled = true
                    else {
                        val tagHandled = Z_2.c(window.decorView, event)
                        dialogHandled = tagHandled || event.dispatch(windowCallback, window.decorView?.keyDispatcherState, windowCallback)
                    }
                }
                return dialogHandled
            }
            // For any other callback the fallback view is tried first when present, then the
            // handler's own dispatch.
            return (fallback != null && Z_2.c(fallback, event)) || compatHandler.superDispatchKeyEvent(event)
        }

        /**
         * Two nulls compare equal, and null against non-null is false.
         */
        @JvmStatic
        public fun objectsEqual(a: Any?, b: Any?): Boolean = if (a == null) b == null else a == b

        /**
         * Multiply-by-37 combining that wraps on overflow; combineHash(1, 2) gives 39.
         */
        @JvmStatic
        public fun combineHash(a: Int, b: Int): Int = a * 37 + b

        /**
         * A null object contributes 0, so combineObjectHash(1, null) gives 37.
         */
        @JvmStatic
        public fun combineObjectHash(prev: Int, obj: Any?): Int = combineHash(prev, obj?.hashCode() ?: 0)

        /**
         * Returns the intercepted continuation when one is available, otherwise the argument
         * itself.
         */
        @JvmStatic
        public fun getIntercepted(continuation: Continuation2): Continuation2 {
            val intercepted = (continuation as? InterceptingContinuation)?.intercepted()
            return if (intercepted != null) intercepted else continuation
        }

        // A single ':' is allowed inside the name, "::" is not.
        @JvmStatic
        public fun isValidXmlNameAt(index: Int, name: String): Boolean {
                // Checks only from index to the end, so an index at or past the length gives true.
                // The first checked character cannot be '-', '.' or a digit; after that letters,
                // digits, '_', '-', '.' and single colons pass. "a:b" passes, while "a::b" fails
                // at its first colon.
                val length = name.length
                for (i in index until length) {
                    val c = name[i]
                    if (i == index) {
                        if (c == '-' || c == '.' || Character.isDigit(c)) return false
                    }
                    if (!Character.isLetterOrDigit(c) && c != '_' && c != '-' && c != '.') {
                        if (c != ':' || (i + 1 < length && name[i + 1] == ':')) return false
                    }
                }
                return true
            }

        @JvmStatic
        @Throws(IOException::class)
        public fun parseEmojiList(inputStream: InputStream): ArrayList<Any> {
            // Lines are joined without newlines, which JSON tolerates because newlines are only
            // whitespace outside strings; closing the BufferedReader also closes the wrapped
            // reader and stream.
            val sb = StringBuilder()
            val reader = InputStreamReader(inputStream, "UTF-8")
            java.io.BufferedReader(reader).apply {
                var line: String?
                while (readLine().also { line = it } != null) sb.append(line)
                close()
            }
            val jsonArray = JSONArray(sb.toString())
            val result = ArrayList<Any>(jsonArray.length())
            for (i in 0 until jsonArray.length()) {
                val obj = jsonArray.getJSONObject(i)
                var emoji: Any? = null
                // Objects without an "emoji" key add nothing to the result.
                if (obj.has("emoji")) {
                    // The emoji text is kept as its UTF-8 bytes.
                    val emojiChars = obj.getString("emoji").toByteArray(Charsets.UTF_8)
                    val description: String?
                    if (obj.has("description")) {
                        description = obj.getString("description")
                        emoji = description
                    } else description = null
                    // A missing "supports_fitzpatrick" defaults to false, but "aliases" and "tags"
                    // are required: getJSONArray throws JSONException if either is missing.
                    val hasFitzpatrick = if (obj.has("supports_fitzpatrick")) obj.getBoolean("supports_fitzpatrick") else false
                    val aliasesJson = obj.getJSONArray("aliases")
                    val aliases = ArrayList<String>(aliasesJson.length())
                    for (j in 0 until aliasesJson.length()) aliases.add(aliasesJson.getString(j))
                    val tagsJson = obj.getJSONArray("tags")
                    val tags = ArrayList<String>(tagsJson.length())
                    for (j in 0 until tagsJson.length()) tags.add(tagsJson.getString(j))
                    emoji = EmojiEntry(description, hasFitzpatrick, aliases, tags, emojiChars)
                }
                if (emoji != null) result.add(emoji)
            }
            return result
        }

        @JvmStatic
        public fun queryType6Messages(context: Context): ArrayList<Message2> {
                val result = ArrayList<Message2>()
                // Type 6 is passed as a bound argument and rows come back ordered by date. A null
                // cursor leaves the list empty, and use closes the cursor.
                context.contentResolver.query(Provider.messageUri, null, "type=?", arrayOf("6"), "date")
                    ?.use { cursor: Cursor -> while (cursor.moveToNext()) result.add(Message2(cursor)) }
                return result
            }

        @JvmStatic
        public fun queryPendingTransportMessages(context: Context): ArrayList<Message2> {
            val result = ArrayList<Message2>()
            // Rows must match transport_type 4 and type 2 with status 0 or 64, ordered by date;
            // the selection has no placeholders, so the args are null.
            context.contentResolver.query(Provider.messageUri, null,
                "transport_type=4 AND type=2 AND (status=0 OR status=64)", null, "date")
                ?.use { c: Cursor -> while (c.moveToNext()) result.add(Message2(c)) }
            return result
        }

        @JvmStatic
        public fun matchesContactAddress(jid: String, phone: String?, accountType: String?, chatFragment: ChatFragment): Boolean {
            // For the default account type a jid matches the bare phone or "D:" plus the phone. An
            // empty type accepts "N:" plus the phone, and also the bare phone when there is no
            // default type. Any other type needs its own prefix and fails when none is known. For
            // example, phone 123 with an empty type and a default set matches only "N:123".
            val code = chatFragment.session.accounts().defaultAccountType
            return when {
                code != null && code == accountType -> jid == phone || jid == "D:$phone"
                "" == accountType -> {
                    if (code != null) jid == "N:$phone"
                    else jid == phone || jid == "N:$phone"
                }
                else -> {
                    val typePrefix = chatFragment.session.accounts().prefixFor(accountType) ?: return false
                    jid == "$typePrefix:$phone"
                }
            }
        }

        // Strips leading and trailing '+' characters from the number.
        @JvmStatic
        public fun buildTelegramAvatarName(phoneNumber: String): String {
            // Leading '+' characters advance start; after the first other character the loop
            // switches to moving end back over trailing '+'. "+49+" becomes "49", giving
            // telegramUser49.jpg, and an all-plus or empty number yields "telegramUser.jpg".
            val charsToStrip = charArrayOf('+')
            var start = 0
            var end = phoneNumber.length - 1
            var stripping = false
            while (start <= end) {
                val c = if (!stripping) phoneNumber[start] else phoneNumber[end]
                val shouldStrip = charsToStrip.any { it == c }
                if (!stripping) {
                    if (!shouldStrip) stripping = true else start++
                    continue
                }
                if (!shouldStrip) break
                end--
            }
            return "telegramUser${phoneNumber.subSequence(start, end + 1)}.jpg"
        }
    }

    /**
     * Base behavior returns the first argument and ignores the second; subclasses may override it.
     */
    open fun passThrough(resultState: Int, changeIntent: Int): Int = resultState

    /**
     * Each call returns a new snapshot, so callers do not share state.
     */
    open fun createDefaultState(): StateSnapshot = StateSnapshot()

    abstract fun getAlignmentLabel(): String?

    abstract fun computeOffset(childView: View, layoutParams: Int, alignmentType: Int): Int

    abstract fun measureSpan(typeAlignmentMask: Int, mask: View): Int

    override fun toString(): String {
        // Only alignment 12 prints the subclass label; other codes use the default Object string.
        return when (alignment) {
            12 -> "Alignment:${getAlignmentLabel()}"
            else -> super.toString()
        }
    }
}
