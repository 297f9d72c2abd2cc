/*
 * Groups unrelated helpers in the companion object of an abstract class whose instances expose
 * only a support flag, fullscreen and background switches, refresh and release. The larger pieces
 * are an image-loading registry builder for Glide, an SVG path-data tokenizer that feeds
 * createPath, and a message sync in which syncThread compares the app database with the system SMS
 * and MMS providers and then calls insertAll to copy rows. Preference-driven helpers decide
 * whether purchases, resource downloads and dialogs run. The path helpers share the private
 * tokenizing extensions, and the sync helpers share SyncService.LOCK and the "message" table.
 */
package app.sms

import app.action.ActionTask
import actions.ActivityAction
import android.app.Activity
import android.app.AppOpsManager
import android.content.ContentUris
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.content.res.AssetFileDescriptor
import android.content.res.Configuration
import android.database.Cursor
import android.database.MatrixCursor
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteDatabaseLockedException
import android.graphics.Bitmap
import android.graphics.Path
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.media.MediaPlayer
import android.net.Uri
import android.os.Binder
import android.os.Build
import android.os.ParcelFileDescriptor
import android.provider.Telephony
import app.notify.BaseActivity
import concurrent.SelectionCallback
import com.soltetix.messenger.App
import com.soltetix.messenger.R
import com.soltetix.messenger.ResourceDownloadService
import com.soltetix.messenger.db.Provider
import com.soltetix.messenger.db.SyncService
import app.util.ErrorLogger
import app.db.Message2
import app.db.MessageDatabase
import ads.ActionCallback
import ads.AlertDialogBuilder
import ads.NumberFormatter
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import app.mms.MmsUtils
import java.io.File
import java.io.InputStream
import java.net.URL
import java.nio.ByteBuffer
import java.util.Random
import java.util.ServiceConfigurationError
import kotlin.reflect.KClass

/**
 * Assorted static helpers: permission checks, path parsing, Glide registry setup,
 * message sync and dialogs.
 */
abstract class ChannelSetup {
    /**
     * Subclasses report no support and ignore fullscreen and background changes unless they
     * override these; refresh and release have no default and must be supplied.
     */
    open fun isSupported(): Boolean = false
    open fun setFullscreen(full: Boolean) {}
    open fun setBackgroundMode(bg: Boolean) {}
    abstract fun refresh()
    abstract fun release()

    companion object {
        @JvmStatic
        fun restorePurchases(c: Context, allSkus: List<String>, cb: ((Boolean) -> Unit)?) {
            com.bumptech.glide.c_2.e(c)
            // ActionTask runs over the given SKU list through App.runInBackground, and its outcome
            // reaches the callback through ActionCallback; a null callback is passed along as is.
            App.runInBackground(ActionTask(c, allSkus), ActionCallback(cb))
        }

        // Two arrays match only when both are non-null, have the same length, and each pair at the
        // same index agrees on field a and on the length of b; the values inside b are never
        // compared, so elements differing only in those values still match.
        @JvmStatic
        fun haveSameShape(from: Array<E.j_2>?, to: Array<E.j_2>?): Boolean {
            // Dump out of the function and assume no match if this is the case
            if (from == null || to == null) { return false }

            if (from.size != to.size) { return false }
            for (i in from.indices) {
                if (from[i].a != to[i].a || from[i].b.size != to[i].b.size) { return false }
            }
            return true
        }

        /**
         * Returns 0 if the permission and its app op are granted, -1 if the permission is denied
         * and -2 if the app op is denied.
         */
        @JvmStatic
        fun checkSelfPermission(context: Context, permission: String): Int {
            val pid = android.os.Process.myPid()
            val uid = android.os.Process.myUid()
            var packageName: String? = context.packageName
            // checkPermission returns -1 (PackageManager.PERMISSION_DENIED) for a denied
            // permission, which ends the check before any app op is consulted.
            if (context.checkPermission(permission, pid, uid) == -1) {
                return -1
            }
            val sdkVersion = Build.VERSION.SDK_INT
            // Below API 23 no op is looked up, so a granted permission alone yields 0.
            val op: String? = if (sdkVersion >= Build.VERSION_CODES.M) A.n_2.d(permission) else null
            if (op != null) {
                // When the context reports no package name, the first package sharing this uid is
                // used instead; a uid with no packages counts as denied and returns -1.
                if (packageName == null) {
                    val packages = context.packageManager.getPackagesForUid(uid)
                    if (packages == null || packages.size <= 0) {
                        return -1
                    }
                    packageName = packages[0]
                }
                val selfUid = android.os.Process.myUid()
                val selfPackageName = context.packageName
                // Any mode other than 0 left after the branches below makes the method return -2.
                var mode = 1
                if (selfUid == uid && selfPackageName == packageName) {
                    // On API 29+ for this app's own uid and package, the op is checked first for
                    // Binder.getCallingUid() with the package, and only if that gives 0 again for
                    // uid with the package from A.o_2.b; both must give 0.
                    if (sdkVersion >= Build.VERSION_CODES.Q) {
                        val manager = A.o_2.c(context)
                        mode = A.o_2.a(manager, op, Binder.getCallingUid(), packageName)
                        if (mode == 0) {
                            mode = A.o_2.a(manager, op, uid, A.o_2.b(context))
                        }
                    } else if (sdkVersion >= Build.VERSION_CODES.M) {
                        mode = A.n_2.c(A.n_2.a(context, AppOpsManager::class.java), op, packageName)
                    }
                } else if (sdkVersion >= Build.VERSION_CODES.M) {
                    mode = A.n_2.c(A.n_2.a(context, AppOpsManager::class.java), op, packageName)
                }
                if (mode != 0) {
                    return -2
                }
            }
            return 0
        }

        /** Skips the check if the stored time is less than a day old */
        @JvmStatic
        fun fetchIfStale(c: Context, cb: ((Boolean) -> Unit)?) {
            val prefs = com.bumptech.glide.c_2.e(c).prefs
            // 86400000 ms is 24 hours: a premiumExpires value 2 hours before now is later than now
            // minus 24 hours, so nothing runs, while one 30 hours old lets the task start.
            if (prefs.premiumExpires > System.currentTimeMillis() - 86400000L) { return }
            com.bumptech.glide.c_2.e(c).runTask(SelectionCallback(c, prefs, cb))
        }

        @JvmStatic
        fun copyFloats(original: FloatArray, newSize: Int): FloatArray {
            if (newSize < 0) { throw IllegalArgumentException() }
            val length = original.size
            if (length < 0) { throw ArrayIndexOutOfBoundsException() }

            // Copies min(newSize, original.size) values and leaves any extra slots at zero, so
            // [1,2,3] with newSize 5 gives [1,2,3,0,0] and with newSize 2 gives [1,2]; asFloats
            // uses it to trim its oversized buffer.
            val n = Math.min(newSize, length)

            val copy = FloatArray(newSize)
            System.arraycopy(original, 0, copy, 0, n)
            return copy
        }

        /** Creates module registry for Glide */
        @JvmStatic
        fun createGlideRegistry(glide: com.bumptech.glide.b_2, list: ArrayList<*>): com.bumptech.glide.g_2 {
            val bitmapPool = glide.a
            val glideContext = glide.c
            val context = glideContext.applicationContext
            val experiments = glideContext.h
            val registry = com.bumptech.glide.g_2()
            val headerParser = H1.p()
            val parserRegistry = registry.g
            // The header parser is added inside a block synchronized on registry.g, so the add to
            // its list b is serialized with any other code that locks the same object.
            synchronized(parserRegistry) {
                parserRegistry.b.add(headerParser)
            }

            val sdkVersion = Build.VERSION.SDK_INT
            // On API 27 and above registry.k is also given H1.w_2().
            if (sdkVersion >= Build.VERSION_CODES.O_MR1) {
                registry.k(H1.w_2())
            }

            val resources = context.resources
            val imageHeaderParsers = registry.f()
            val byteBufferArrayPool = glide.d
            val byteBufferGifDecoder = L1.a_2(context, imageHeaderParsers, bitmapPool, byteBufferArrayPool)

            val parcelFileDescriptorVideoDecoder = H1.I(bitmapPool, e3.c_2(18))
            val downsampler = H1.s_2(registry.f(), resources.displayMetrics, bitmapPool,
                byteBufferArrayPool)
            // True only on API 28+ and when the experiments map from glideContext.h holds c_2's
            // class as a key; it picks between two pairs of bitmap decoders below, one pair from
            // H1.g_2 and one built on the shared downsampler.
            val useImageDecoder = sdkVersion >= Build.VERSION_CODES.P &&
                (experiments.b as Map<*, *>).containsKey(com.bumptech.glide.c_2::class.java)
            val streamBitmapDecoder =
                if (useImageDecoder) {
                    H1.g_2(1)
                } else {
                    H1.a_2(2, downsampler, byteBufferArrayPool)
                }
            val byteBufferBitmapDecoder =
                if (useImageDecoder) {
                    H1.g_2(0)
                } else {
                    H1.f_2(downsampler, 0)
                }
            // API 28+ also gets Drawable decoders for InputStream and ByteBuffer sources in the
            // "Animation" bucket, built from the same Y0.s_2 arguments and differing only in the
            // flag passed to J1.a_2.
            if (sdkVersion >= Build.VERSION_CODES.P) {
                registry.d("Animation", InputStream::class.java, Drawable::class.java,
                    J1.a_2(Y0.s_2(4, imageHeaderParsers, byteBufferArrayPool), 1))
                registry.d("Animation", ByteBuffer::class.java, Drawable::class.java,
                    J1.a_2(Y0.s_2(4, imageHeaderParsers, byteBufferArrayPool), 0))
            }

            val uriDrawableDecoder = J1.c_2(context)
            val bitmapEncoder = H1.b_2(byteBufferArrayPool)
            val bitmapBytesTranscoder = K.j_2()
            val gifDrawableBytesTranscoder = M1.d_2(1)
            val contentResolver = context.contentResolver

            // The calls below add entries in the order written, so entries for the same source and
            // target types keep that relative order; moving a line changes it.
            registry.b(ByteBuffer::class.java, E1.C_2(5))
            registry.b(InputStream::class.java, P0.k_2(byteBufferArrayPool, 8))
            /* Bitmaps */
            registry.d("Bitmap", ByteBuffer::class.java, Bitmap::class.java, byteBufferBitmapDecoder)
            registry.d("Bitmap", InputStream::class.java, Bitmap::class.java, streamBitmapDecoder)
            val fingerprint = Build.FINGERPRINT
            // Build.FINGERPRINT equals "robolectric" under Robolectric tests, and then the
            // downsampler-based ParcelFileDescriptor decoder is not registered; the video-based
            // ParcelFileDescriptor decoder below is registered either way.
            if ("robolectric" != fingerprint) {
                registry.d("Bitmap", ParcelFileDescriptor::class.java, Bitmap::class.java,
                    H1.f_2(downsampler, 1))
            }
            registry.d("Bitmap", AssetFileDescriptor::class.java,
                Bitmap::class.java, H1.I(bitmapPool, e3.c_2(15)))
            registry.d("Bitmap", ParcelFileDescriptor::class.java,
                Bitmap::class.java, parcelFileDescriptorVideoDecoder)
            registry.a(Bitmap::class.java, Bitmap::class.java, E1.C_2.b)
            registry.d("Bitmap", Bitmap::class.java, Bitmap::class.java, H1.F_2(0))
            registry.c(Bitmap::class.java, bitmapEncoder)
            /* BitmapDrawables */
            registry.d("BitmapDrawable", ByteBuffer::class.java,
                BitmapDrawable::class.java, H1.a_2(resources, byteBufferBitmapDecoder))
            registry.d("BitmapDrawable", InputStream::class.java,
                BitmapDrawable::class.java, H1.a_2(resources, streamBitmapDecoder))
            registry.d("BitmapDrawable", ParcelFileDescriptor::class.java,
                BitmapDrawable::class.java, H1.a_2(resources, parcelFileDescriptorVideoDecoder))
            registry.c(BitmapDrawable::class.java, Y0.e_2(bitmapPool, 3, bitmapEncoder, false))
            /* GIFs */
            registry.d("Animation", InputStream::class.java, L1.c_2::class.java,
                L1.j_2(imageHeaderParsers, byteBufferGifDecoder, byteBufferArrayPool))
            registry.d("Animation", ByteBuffer::class.java, L1.c_2::class.java, byteBufferGifDecoder)
            registry.c(L1.c_2::class.java, e3.c_2(23))
            registry.a(x1.d_2::class.java, x1.d_2::class.java, E1.C_2.b)
            registry.d("Bitmap", x1.d_2::class.java,
                Bitmap::class.java, H1.c_2(bitmapPool))
            registry.d("legacy_append", Uri::class.java, Drawable::class.java, uriDrawableDecoder)
            registry.d("legacy_append", Uri::class.java, Bitmap::class.java,
                H1.a_2(1, uriDrawableDecoder, bitmapPool))
            registry.i(I1.a_2(0))
            registry.a(File::class.java, ByteBuffer::class.java, E1.C_2(6))
            registry.a(File::class.java, InputStream::class.java, E1.i(E1.C_2(9), 2))
            registry.d("legacy_append", File::class.java, File::class.java, H1.F_2(2))
            registry.a(File::class.java, ParcelFileDescriptor::class.java, E1.i(E1.C_2(8), 2))
            registry.a(File::class.java, File::class.java, E1.C_2.b)
            registry.i(com.bumptech.glide.load.data.l_2(byteBufferArrayPool))
            // Under Robolectric this I1.a_2(2) entry is left out as well.
            if ("robolectric" != fingerprint) {
                registry.i(I1.a_2(2))
            }

            val asset = E1.f_2(context, 0)
            val raw = C1.d_2(context, 1)
            val drawable = C2.S_2(context, 1)
            // Each resource-id loader is registered twice, for the primitive int class and for
            // java.lang.Integer, because the two are different Class keys and a model may arrive
            // as either.
            registry.a(Int::class.javaPrimitiveType!!, InputStream::class.java, asset)
            registry.a(Integer::class.java, InputStream::class.java, asset)
            registry.a(Int::class.javaPrimitiveType!!, AssetFileDescriptor::class.java, raw)
            registry.a(Integer::class.java, AssetFileDescriptor::class.java, raw)
            registry.a(Int::class.javaPrimitiveType!!, Drawable::class.java, drawable)
            registry.a(Integer::class.java, Drawable::class.java, drawable)
            registry.a(Uri::class.java, InputStream::class.java, C2.S_2(context, 2))
            registry.a(Uri::class.java, AssetFileDescriptor::class.java, C1.d_2(context, 3))
            val uriFactory = P0.k_2(resources, 7)
            val fdFactory = n1.c_2(resources, 4)
            val resourceFactory = E1.A_2(resources)

            registry.a(Integer::class.java, Uri::class.java, uriFactory)
            registry.a(Int::class.javaPrimitiveType!!, Uri::class.java, uriFactory)
            registry.a(Integer::class.java, AssetFileDescriptor::class.java, fdFactory)
            registry.a(Int::class.javaPrimitiveType!!, AssetFileDescriptor::class.java, fdFactory)
            registry.a(Integer::class.java, InputStream::class.java, resourceFactory)
            registry.a(Int::class.javaPrimitiveType!!, InputStream::class.java, resourceFactory)
            registry.a(String::class.java, InputStream::class.java, P0.k_2(5))
            registry.a(Uri::class.java, InputStream::class.java, P0.k_2(5))
            registry.a(String::class.java, InputStream::class.java, E1.C_2(13))
            registry.a(String::class.java, ParcelFileDescriptor::class.java, E1.C_2(12))
            registry.a(String::class.java, AssetFileDescriptor::class.java, E1.C_2(11))
            registry.a(Uri::class.java, InputStream::class.java, n1.d_2(context.assets, 4))
            registry.a(Uri::class.java, AssetFileDescriptor::class.java, n1.c_2(context.assets, 3))
            registry.a(Uri::class.java, InputStream::class.java, E1.f_2(context, 1))
            registry.a(Uri::class.java, InputStream::class.java, C1.d_2(context, 4))
            // Two extra Uri loaders built by F1.c_2, one for InputStream and one for
            // ParcelFileDescriptor, are added only on API 29 and above.
            if (sdkVersion >= Build.VERSION_CODES.Q) {
                registry.a(Uri::class.java, InputStream::class.java, F1.c_2(context,
                    InputStream::class.java))
                registry.a(Uri::class.java,
                    ParcelFileDescriptor::class.java, F1.c_2(context, ParcelFileDescriptor::class.java))
            }
            registry.a(Uri::class.java, InputStream::class.java, P0.k_2(contentResolver, 9))
            registry.a(Uri::class.java, ParcelFileDescriptor::class.java, n1.d_2(contentResolver, 6))
            registry.a(Uri::class.java, AssetFileDescriptor::class.java, n1.c_2(contentResolver, 5))
            registry.a(Uri::class.java, InputStream::class.java, E1.C_2(14))
            registry.a(URL::class.java, InputStream::class.java, e3.c_2(12))
            registry.a(Uri::class.java, File::class.java, C1.d_2(context, 2))
            registry.a(E1.j_2::class.java, InputStream::class.java, n1.d_2(7))

            registry.a(ByteArray::class.java, ByteBuffer::class.java, E1.C_2(2))
            registry.a(ByteArray::class.java, InputStream::class.java, E1.C_2(4))
            registry.a(Uri::class.java, Uri::class.java, E1.C_2.b)
            registry.a(Drawable::class.java, Drawable::class.java, E1.C_2.b)
            registry.d("legacy_append", Drawable::class.java, Drawable::class.java, H1.F_2(1))
            registry.j(Bitmap::class.java, BitmapDrawable::class.java, E1.A_2(resources))
            registry.j(Bitmap::class.java, ByteArray::class.java, bitmapBytesTranscoder)
            registry.j(Drawable::class.java, ByteArray::class.java, A1.g_2(bitmapPool, 10,
                bitmapBytesTranscoder, gifDrawableBytesTranscoder))
            registry.j(L1.c_2::class.java, ByteArray::class.java, gifDrawableBytesTranscoder)
            // On API 23+ a video decoder built with e3.c_2(16) also handles ByteBuffer sources,
            // straight to Bitmap and, wrapped by H1.a_2 with resources, to BitmapDrawable.
            if (sdkVersion >= Build.VERSION_CODES.M) {
                val byteBufferVideoDecoder = H1.I(bitmapPool, e3.c_2(16))
                registry.d("legacy_append", ByteBuffer::class.java, Bitmap::class.java,
                    byteBufferVideoDecoder)
                registry.d("legacy_append", ByteBuffer::class.java, BitmapDrawable::class.java,
                    H1.a_2(resources, byteBufferVideoDecoder))
            }

            // No module type can be applied here, so any given module fails the cast
            val iterator = list.iterator()
            // An empty list returns the finished registry; a non-empty list always throws, and a
            // null first element fails the !! with NullPointerException before the cast error.
            if (iterator.hasNext()) {
                iterator.next()!!
                throw ClassCastException()
            }

            return registry
        }

        @JvmStatic
        fun instantiateProvider(type: Class<*>): Any {
            // asSubclass rejects a type that does not extend a3.l_2 and getConstructor requires a
            // public no-argument constructor; any failure from these or from the constructor
            // itself is rethrown as ServiceConfigurationError with the original as cause.
            try {
                return type.asSubclass(a3.l_2::class.java).getConstructor().newInstance()
            } catch (e: Exception) {
                throw ServiceConfigurationError("Provider " + type.name + " could not be instantiated.", e)
            }
        }

        /**
         * @param pathData The string representing a path, the same as "d" string in svg file.
         * @return the generated PathData.
         */
        @JvmStatic
        fun parsePathData(pathData: String): Array<E.j_2> {
            // Each pass takes the text from start up to the next command letter as one command, so
            // "M1,2L3,4z" yields "M1,2" then "L3,4"; the final "z" is left over because the loop
            // stops once end reaches the length.
            var start = 0
            var end = 1

            val list = ArrayList<E.j_2>()
            // end stays one past start, so the letter at start is never found again as the next
            // command.
            while (end < pathData.length) {
                end = pathData.nextCommand(end)
                val s = pathData.substring(start, end).trim { it <= ' ' }
                // A segment that trims to nothing, such as spaces before the first letter, adds no
                // command.
                if (s.isNotEmpty()) {
                    val fs = s.asFloats()
                    val pt: E.j_2 = E.j_2(s[0], fs)
                    list.add(pt)
                }

                start = end
                end++
            }
            // Only a lone trailing letter is added here: an empty string gives an empty array, and
            // "z" alone gives one command with no numbers.
            if ((end - start) == 1 && start < pathData.length) {
                val pt: E.j_2 = E.j_2(pathData[start], FloatArray(0))
                list.add(pt)
            }
            return list.toTypedArray()
        }

        /** Builds a Path from SVG path data */
        @JvmStatic
        fun createPath(aa: String): Path {
            val ret = Path()

            val aa2 = parsePathData(aa)
            // E.j_2.b fills ret from the parsed commands, and a RuntimeException from it is
            // rethrown with the full input in its message; parse errors from parsePathData happen
            // outside the try and reach the caller unwrapped.
            try {
                E.j_2.b(aa2, ret)
                return ret
            } catch (e: RuntimeException) {
                throw RuntimeException("Error in parsing $aa", e)
            }
        }

        @JvmStatic
        fun copyPathCommands(pathCommands0: Array<E.j_2>): Array<E.j_2> {
            // Returns a new array of the same length whose elements are each built by the E.j_2
            // constructor that takes an existing element.
            val copy = Array(pathCommands0.size, { i -> E.j_2(pathCommands0[i]) } )
            return copy
        }

        /** Returns the Java class for this KClass, using the wrapper class for primitive types. */
        @JvmStatic
        fun KClass<*>.toBoxedClass(): Class<*> {
            // The cast throws ClassCastException for a KClass that is not a
            // ClassBasedDeclarationContainer; a primitive such as Int::class maps through its name
            // "int" to java.lang.Integer, and void maps to java.lang.Void.
            val jClass: Class<*> = (this as kotlin.jvm.internal.ClassBasedDeclarationContainer).jClass
            if (!jClass.isPrimitive()) { return jClass }
            return when (jClass.getName()) {
                "double" -> Double::class.javaObjectType
                "int" -> Int::class.javaObjectType
                "byte" -> Byte::class.javaObjectType
                "char" -> Char::class.javaObjectType
                "long" -> Long::class.javaObjectType
                "void" -> Void::class.java
                "boolean" -> Boolean::class.javaObjectType
                "float" -> Float::class.javaObjectType
                "short" -> Short::class.javaObjectType
                else -> jClass
            }
        }

        @JvmStatic
        fun getLocales(configuration: Configuration): J.l_2 {
            // From API 24 the configuration's locale list goes through J.f_2.a and J.o_2; earlier
            // versions build the result from the single configuration.locale.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                val list = J.f_2.a(configuration)
                return J.l_2(J.o_2(list))
            }
            return J.l_2.a(configuration.locale)
        }

        /** Returns the last element of the progression from start to end with the given step. */
        @JvmStatic
        fun getProgressionLastElement(start: Int, end: Int, step: Int): Int {
            // Positive step: start 0, end 10, step 3 gives positiveMod(positiveMod(10,3) -
            // positiveMod(0,3), 3) = 1 and last 9, the end of 0,3,6,9; start 1 gives a difference
            // of 0 and last 10; start at or past end returns end.
            var last = end
            if (step > 0) {
                if (start < end) {
                    last -= positiveMod(positiveMod(end, step) - positiveMod(start, step), step)
                }
            } else {
                // Reached only when step is not positive, so this check rejects just zero.
                if (step >= 0) {
                    throw IllegalArgumentException("Step is zero.")
                }
                if (start > end) {
                    // Negative step: start 10, end 0, step -3 gives positiveMod(1 - 0, 3) = 1 and
                    // last 1, the end of 10,7,4,1; start at or below end returns end.
                    last += positiveMod(positiveMod(start, -step) - positiveMod(end, -step), -step)
                }
            }
            return last
        }

        /** Replaces {packageName} with the app's package name */
        @JvmStatic
        fun replacePackageName(c: Context, name: String): String {
            // Every occurrence of the placeholder is replaced, so "avatars.{packageName}.zip" for
            // package "a.b" becomes "avatars.a.b.zip"; a name without it is returned unchanged.
            return name.replace("{packageName}", c.packageName)
        }

        @JvmStatic
        fun insertAll(c: Context, qc: SQLiteDatabase, cursor: Cursor, transportType: Int): Int {
            // One ContentValues is reused for every row; each row overwrites the same keys, since
            // one call always writes the same key set for its transportType.
            val values = ContentValues(20)
            var totalMessages = 0
            // Reads from the cursor's current position to its end and returns only the rows
            // actually inserted, so 5 rows with one failed insert return 4.
            while (cursor.moveToNext()) {
                values.put("thread_id", cursor.getLong(cursor.getColumnIndex("thread_id")))
                values.put("transport_type", transportType)

                // A cursor without a creator column stores an empty string rather than null.
                var columnIndex = cursor.getColumnIndex("creator")
                val creator = if (columnIndex != -1) cursor.getString(columnIndex) else ""
                values.put("creator", creator)

                values.put("read", cursor.getInt(cursor.getColumnIndex("read")))
                values.put("system_id", cursor.getLong(cursor.getColumnIndex("_id")))

                // sub_id is tried on API 22 and above, then sim_id, and -1 is stored when neither
                // column exists.
                columnIndex = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
                    cursor.getColumnIndex("sub_id")
                } else { -1 }
                if (columnIndex == -1) {
                    columnIndex = cursor.getColumnIndex("sim_id")
                }
                values.put("sub_id", if (columnIndex != -1) cursor.getLong(columnIndex) else -1L)

                // transportType 0 reads SMS columns; any other value reads the MMS columns msg_box
                // and st and looks up address and body separately.
                if (transportType == 0) {
                    values.put("date", cursor.getLong(cursor.getColumnIndex("date")))
                    values.put("type", cursor.getInt(cursor.getColumnIndex("type")))
                    values.put("address", cursor.getString(cursor.getColumnIndex("address")))
                    values.put("body", cursor.getString(cursor.getColumnIndex("body")))
                    values.put("status", cursor.getInt(cursor.getColumnIndex("status")))
                } else {
                    // Convert to milliseconds
                    values.put("date", cursor.getLong(cursor.getColumnIndex("date")) * 1000L)
                    values.put("type", cursor.getInt(cursor.getColumnIndex("msg_box")))
                    // MMS addresses sit in the addr subtable under the MMS content URI plus this
                    // row's _id; the first match is formatted to E.164, and no match or a null
                    // cursor stores an empty string.
                    val addressUri = Uri.withAppendedPath(
                        ContentUris.withAppendedId(Telephony.Mms.CONTENT_URI, values.getAsLong("system_id")), "addr")
                    val type = values.getAsInteger("type")
                    // Address type 137 for received messages, 151 otherwise
                    val address = c.contentResolver.query(addressUri, arrayOf("address"), "type=?",
                        arrayOf((if (type == null || type != 1) 151 else 137).toString()), null)?.use { addressCursor ->
                        if (addressCursor.moveToNext()) {
                            NumberFormatter.formatE164(c, addressCursor.getString(0) ?: "")
                        } else {
                            ""
                        }
                    } ?: ""
                    values.put("address", address)
                    // Message2 is built from a one-row MatrixCursor holding only transport_type 1
                    // and the system id, then loadParts fills body and mimeType from the provider;
                    // a null body is stored as an empty string.
                    val mmsCursor = MatrixCursor(arrayOf("transport_type", "system_id"))
                    mmsCursor.addRow(arrayOf<Any?>(1, values.getAsLong("system_id")))
                    mmsCursor.moveToFirst()
                    val ms = Message2(mmsCursor)
                    ms.loadParts(c, true)
                    val b = ms.body
                    values.put("body", b ?: "")
                    values.put("status", cursor.getInt(cursor.getColumnIndex("st")))
                    values.put("mms_type", ms.mimeType)
                }

                // insert returns -1 on failure; that row is logged with its values and not
                // counted, and the loop moves on to the next row.
                if (qc.insert("message", null, values) == -1L) {
                    com.bumptech.glide.c_2.n("SyncService.insertAll", "Failed to insert "
                        + (if (transportType == 0) "sms" else "mms") + ": " + values)
                } else {
                    totalMessages++
                }
            }
            return totalMessages
        }

        @JvmStatic
        fun isResourceDownloaded(c: Context, name: String): Boolean {
            val p = com.bumptech.glide.c_2.e(c).prefs
            // A stored etag under "resourceEtag_" plus the name with its placeholder filled marks
            // the resource as downloaded; no etag means false.
            val expectedEtag = p.prefs.getString("resourceEtag_" + replacePackageName(c, name), null)
            if (expectedEtag != null) {
                // Avatars also need the newer download to be present
                if (name == "avatars.{packageName}.zip" &&
                    !com.bumptech.glide.c_2.e(c).prefs.prefs.getBoolean("newAvatarsDownloaded", false)) {
                    return false
                }
                return true
            }
            return false
        }

        @JvmStatic
        fun isSyncRunning(c: Context): Boolean {
            // LocalBroadcastManager.sendBroadcast returns true only when at least one registered
            // receiver matched the action, so this reports whether anything in the process is
            // listening, without waiting for a reply.
            return LocalBroadcastManager.getInstance(c).sendBroadcast(Intent("com.soltetix.messenger.db.ACTION_RUNNING"))
        }

        @JvmStatic
        fun handleDialogResult(ma: BaseActivity, requestCode: Int, resultCode: Int): Boolean {
            // Only request code 10 with RESULT_OK is handled; true tells the caller the result was
            // consumed, and any other pair returns false without showing anything.
            if (requestCode == 10 && resultCode == Activity.RESULT_OK) {
                val title = ma.getString(R.string.premium_ad_6_title)
                val msg = ma.getString(R.string.thank_you_pro)
                val dlg = AlertDialogBuilder(ma, R.drawable.im_flower, title, msg)
                val cb = ma.getString(R.string.ok_lang)
                dlg.setButtonWithIcon(cb, 0, null)
                dlg.playConfetti()
                AlertDialogBuilder.showDialogDefaults(dlg)
                // The sound plays only when the inappSounds preference is on; the dialog and
                // confetti show either way.
                if (com.bumptech.glide.c_2.e(ma).prefs.inappSounds) {
                    MediaPlayer.create(ma, R.raw.allow_in_kettle).start()
                }
                return true
            }
            return false
        }

        @JvmStatic
        fun showStartupDialog(ma: BaseActivity) {
            // Maybe show them an ad
            if (com.bumptech.glide.c_2.e(ma).prefs.isPremium) { return }
            // Non-premium users see the dialog only when the ad-supported boolean resource is
            // true; its button runs ActivityAction with 22.
            if (MmsUtils.appContext.getResources().getBoolean(R.bool.is_ad_supported)) {
                val title = ma.getString(R.string.startup_ad_title)
                val msg = ma.getString(R.string.startup_ad_message)
                val dlg = AlertDialogBuilder(ma, R.drawable.sticker_shoe, title, msg)
                dlg.showCloseButton(null)

                val cb = ma.getString(R.string.startup_ad_button)
                dlg.setButtonWithIcon(cb, 0, ActivityAction(ma, 22))

                // A native ad is loaded only when the native-ad flag and the second boolean
                // resource are both true.
                if (MmsUtils.appContext.getResources().getBoolean(R.bool.is_native_ad_supported)) {
                    if (MmsUtils.appContext.getResources().getBoolean(2131034149)) {
                        dlg.loadNativeAd()
                    }
                }
                AlertDialogBuilder.showDialogDefaults(dlg)
            }
        }

        @JvmStatic
        fun startResourceDownload(c: Context, name: String) {
            // The service starts only when ErrorLogger.canDownload allows it and the name is
            // neither in pendingResources nor the currentResource, so repeated calls do not start
            // it again for a name already queued or in progress.
            if (ErrorLogger.canDownload(c) && !ResourceDownloadService.pendingResources.contains(name)
                && ResourceDownloadService.currentResource != name) {
                B.j_2.startForegroundService(c, Intent(c, ResourceDownloadService::class.java)
                    .putExtra("com.soltetix.messenger.EXTRA_RES", name))
            }
        }

        @JvmStatic
        fun syncThread(c: Context, id: Long): Int {
            // Thread id 0 returns 0 without touching either database.
            if (id == 0L) { return 0 }
            // All work runs under SyncService.LOCK, so syncs that hold that lock cannot interleave
            // their deletes and inserts.
            synchronized(SyncService.LOCK) {
                com.bumptech.glide.c_2.n("SyncService.syncThread", "Syncing thread $id")
                // First, get info about this thread (in our db and external)
                val qc: SQLiteDatabase = MessageDatabase.getInstance(c).database
                // cacheArgs binds the thread id and transport types 0 and 1, and the full-sync
                // delete reuses it so both touch exactly the same cached rows.
                val cacheArgs = arrayOf(id.toString(), "0", "1")
                var cacheDate: Long = 0
                var cacheCount = 0
                qc.rawQuery("SELECT COUNT(*) AS _count, MAX(date) AS date FROM message WHERE thread_id=? AND (transport_type=? OR transport_type=?)",
                    cacheArgs).use { cursor ->
                    if (cursor != null && cursor.moveToNext()) {
                        cacheCount = cursor.getInt(cursor.getColumnIndex("_count"))
                        cacheDate = cursor.getLong(cursor.getColumnIndex("date"))
                    }
                }

                val cr = c.getContentResolver()
                var externalCount = 0
                var externalDate: Long = 0
                cr.query(Telephony.Sms.CONTENT_URI, arrayOf("COUNT(*) AS _count", "MAX(date) AS date"),
                    "thread_id=?", arrayOf<String>(id.toString()), null).use { cursor ->
                    if (cursor != null && cursor.moveToNext()) {
                        externalCount = cursor.getInt(0)
                        // A negative newest SMS date is clamped to 0.
                        externalDate = Math.max(cursor.getLong(1), 0L)
                    }
                }
                cr.query(Telephony.Mms.CONTENT_URI, arrayOf("COUNT(*) AS _count", "MAX(date) AS date"),
                    "thread_id=?", arrayOf<String>(id.toString()), null).use { cursor ->
                    if (cursor != null && cursor.moveToNext()) {
                        externalCount += cursor.getInt(0)
                        // MMS dates are in seconds; multiplying by 1000 puts them on the
                        // millisecond scale of SMS and of the cached dates.
                        externalDate = Math.max(1000 * cursor.getLong(1), externalDate) // MMS date is seconds
                    }
                }

                // Equal counts and equal newest dates are taken as no change: cache 10 messages
                // newest at T, provider 7 SMS plus 3 MMS newest at T, returns 0 with no
                // transaction.
                if (cacheCount == externalCount && cacheDate == externalDate) {
                    com.bumptech.glide.c_2.n("SyncService.syncThread", "Thread " + id + " up-to-date")
                    return 0
                }

                // Out of date: insert the newer messages
                var total = 0
                try {
                    qc.beginTransaction()
                    // Incremental sync runs only when the cached count plus the newer rows equals
                    // the provider total: cache 10, 2 newer, provider 12 passes; after a provider
                    // deletion, say provider 11, it fails and total stays 0. The MMS cutoff
                    // divides cacheDate by 1000 because that column is in seconds.
                    cr.query(Telephony.Sms.CONTENT_URI, null, "thread_id=? AND date>?",
                        arrayOf(id.toString(), cacheDate.toString()), "date")?.use { smsCursor ->
                        cr.query(Telephony.Mms.CONTENT_URI, null, "thread_id=? AND date>?",
                            arrayOf(id.toString(), (cacheDate / 1000L).toString()), "date")?.use { mmsCursor ->
                            if (cacheCount + smsCursor.getCount() + mmsCursor.getCount() == externalCount) {
                                // The counts add up, so only the newer messages need inserting
                                total = insertAll(c, qc, smsCursor, 0)
                                total += insertAll(c, qc, mmsCursor, 1)
                                com.bumptech.glide.c_2.n("SyncService.syncThread", "Thread " + id + " incrementally synced " + total + " msgs")
                            }
                        }
                    }
                    // total is still 0 when the counts did not add up, a provider query returned
                    // null, or no newer row was inserted; the thread's cached SMS and MMS rows are
                    // then deleted and every provider row reinserted in the same transaction.
                    if (total == 0) {
                        // If that didn't work, just do a full sync
                        qc.delete("message", "thread_id=? AND (transport_type=? OR transport_type=?)", cacheArgs)
                        cr.query(Telephony.Sms.CONTENT_URI, null, "thread_id=?",
                            arrayOf<String>(id.toString()), "date")?.use { smsCursor ->
                            total += insertAll(c, qc, smsCursor, 0)
                        }
                        cr.query(Telephony.Mms.CONTENT_URI, null, "thread_id=?",
                            arrayOf<String>(id.toString()), "date")?.use { mmsCursor ->
                            total += insertAll(c, qc, mmsCursor, 1)
                        }
                        com.bumptech.glide.c_2.n("SyncService.syncThread", "Thread " + id + " fully synced " + total + " msgs")
                    }
                    // Only this call makes endTransaction commit; if an exception skips it, the
                    // finally block ends the transaction and the delete and inserts are rolled
                    // back.
                    qc.setTransactionSuccessful()
                } catch (e: SQLiteDatabaseLockedException) {
                    // Locked database: skip this sync
                } finally {
                    // inTransaction keeps endTransaction from running when beginTransaction never
                    // opened one, such as when beginTransaction itself threw.
                    if (qc.inTransaction()) {
                        qc.endTransaction()
                    }
                }
                // Notify any observers
                c.getContentResolver().notifyChange(Provider.threadsUri, null)
                // Observers of the thread list and of this thread are notified on every path past
                // the up-to-date check, including when a locked database skipped the writes.
                c.getContentResolver().notifyChange(ContentUris.withAppendedId(Provider.threadUri, id), null)
                return total
            }
        }

        @JvmStatic
        fun throwIfFatal(t: Throwable) {
            // VirtualMachineError, ThreadDeath and LinkageError are rethrown unchanged; any other
            // throwable returns normally so the caller can handle it.
            if (t is VirtualMachineError) {
                throw t
            }
            if (t is ThreadDeath) {
                throw t
            }
            if (t is LinkageError) {
                throw t
            }
        }

        /** Remainder of value divided by divisor, moved into 0 until divisor */
        private fun positiveMod(value: Int, divisor: Int): Int {
            // Kotlin's % keeps the dividend's sign, so -7 % 3 is -1 and adding the divisor gives
            // 2; callers pass only positive divisors, step or -step after its sign is checked.
            val remainder = value % divisor
            return if (remainder < 0) remainder + divisor else remainder
        }

        private fun String.asFloats(): FloatArray {
            // A close-path command carries no numbers, so z or Z returns an empty array without
            // scanning.
            if (get(0) == 'z' || get(0) == 'Z') { return FloatArray(0) }
            return try {
                // One slot per character is enough since each number takes at least one character;
                // copyFloats trims the buffer to count at the end, and scanning starts at 1 to
                // skip the command letter.
                val results = FloatArray(length)
                var count = 0
                var startPosition = 1

                while (startPosition < length) {
                    var currentIndex = startPosition
                    var isExponential = false
                    var seenDot = false
                    var foundSeparator = false
                    var endWithNegOrDot = false
                    // Each inner scan finds where one number ends: a space or comma ends it and is
                    // skipped, while a second '.' or a '-' not right after e/E ends it and starts
                    // the next number, so "L3-4.5.6" gives 3, -4.5, 0.6 and "1e-5" stays one
                    // number.
                    while (currentIndex < length) {
                        when (get(currentIndex)) {
                            ' ' -> {
                                isExponential = false
                                foundSeparator = true
                            }
                            'e', 'E' -> isExponential = true
                            ',' -> {
                                isExponential = false
                                foundSeparator = true
                            }
                            '-' -> {
                                // A minus sign starts a new number unless it follows an exponent
                                if (currentIndex != startPosition && !isExponential) {
                                    foundSeparator = true
                                    endWithNegOrDot = true
                                }
                                isExponential = false
                            }
                            '.' -> {
                                if (!seenDot) {
                                    seenDot = true
                                } else {
                                    foundSeparator = true
                                    endWithNegOrDot = true
                                }
                                isExponential = false
                            }
                            else -> isExponential = false
                        }
                        if (foundSeparator) {
                            break
                        }
                        currentIndex++
                    }
                    // Back-to-back separators such as ", " leave an empty span, which is skipped
                    // rather than parsed.
                    if (startPosition < currentIndex) {
                        val substr = substring(startPosition, currentIndex)
                        results[count++] = substr.toFloat()
                    }
                    // Keep - or . as the start of the next number
                    startPosition = if (endWithNegOrDot) { currentIndex } else { currentIndex + 1 }
                }

                copyFloats(results, count)
            } catch (e: NumberFormatException) {
                // A span that is not a valid float is rethrown as RuntimeException quoting the
                // whole segment, command letter included.
                throw RuntimeException("error in parsing \"$this\"", e)
            }
        }

        /** Returns the index of the next path command letter at or after start */
        private fun String.nextCommand(start: Int): Int {
            var end = start
            while (end < length) {
                val c = get(end)
                // Note that 'e' or 'E' are not valid path commands, but could be
                // used for floating point numbers' scientific notation.
                // Therefore, when searching for next command, we should ignore 'e'
                // and 'E'.
                if (((c - 'A') * (c - 'Z') <= 0 || (c - 'a') * (c - 'z') <= 0) && c != 'e' && c != 'E') {
                    return end
                }
                end++
            }
            return end
        }
    }
}
