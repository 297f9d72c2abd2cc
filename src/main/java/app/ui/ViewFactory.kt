/*
 * Implements many callback and factory interfaces in one class: GIF data writing, bitmap creation
 * and recycling, executor shutdown, database helper creation and a loader factory, with most other
 * callbacks left empty. Only createPool reads kind, so one instance per kind gives different
 * pooled objects. The companion holds static UI helpers: querying downloaded translation models, a
 * language picker dialog with pinned entries, and attaching or removing blur overlays among a
 * view's siblings.
 */
package app.ui

import com.soltetix.messenger.R
import alertdialog.DialogBuilderWrapper
import android.app.Activity
import android.graphics.Bitmap
import android.util.Log
import android.view.View
import android.view.ViewGroup
import androidx.activity.ComponentActivity
import ads.BlurOverlayLayout
import blur.LayoutChangeListener
import buffers.BufferUtils
import callback.BooleanCallback
import com.google.mlkit.common.model.RemoteModelManager
import com.google.mlkit.nl.translate.TranslateRemoteModel
import conversation.ConversationCallback
import conversation.ConversationListFragment
import db.HelperConfig
import db.HelperFactory
import db.OpenHelper
import dbhelper.DefaultOpenHelper
import app.action.DialogClickListener
import encode.AdOption
import encode.CacheKey
import encode.EncodeOptions
import frames.FrameProvider
import gif.AnimatedGif
import gif.GifFrameSource
import holder.AdViewHolder
import loader.AdManager
import loader.DownloadCallback
import loader.LoaderFactory
import loader.SourceUrl
import loader.WrappingLoader
import lock.LockBaseActivity
import lock.ObjectFactory
import phone.PhoneCallback
import pool.BitmapStore
import resource.ActivityTracker
import resource.NoopResultHandler
import resource.ProfileCallback
import rpc.SharedResource
import rpc.ThreadUtils
import app.dialog.ActionHandler
import translate.CancelListener
import app.dialog.DraftMessage
import listeners.FailureListener
import app.dialog.TranslateCallbacks
import java.io.File
import java.io.IOException
import java.io.InputStream
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

/**
 * kind picks what createPool returns: 3, 8 or anything else.
 */
class ViewFactory(@JvmField val kind: Int) : BitmapStore, FrameProvider, ObjectFactory, HelperFactory, LoaderFactory, PhoneCallback, AdViewHolder, AdOption, ConversationListFragment, ConversationCallback, SharedResource {
    override fun encodeGifToFile(
        dataPool: Any,
        resource: File,
        chunkName: EncodeOptions
    ): Boolean {
        // dataPool must wrap an AnimatedGif whose frame source is a GifFrameSource; the casts here
        // and below throw ClassCastException otherwise, and that is not caught.
        val getByteData = (dataPool as ProfileCallback).get() as AnimatedGif
        try {
            // asReadOnlyBuffer gives a view with its own position, so writing never moves the
            // decoder's own buffer position.
            BufferUtils.writeToFile(
                (getByteData.state.frameSource as GifFrameSource).decoder.data.asReadOnlyBuffer(),
                resource
            )
            return true
        } catch (e: IOException) {
            // 5 equals Log.WARN, so the warning is written only when the GifEncoder tag allows
            // warnings.
            if (Log.isLoggable("GifEncoder", 5)) {
                Log.w("GifEncoder", "Failed to encode GIF drawable data", e)
            }
            // IO failure is reported as false rather than thrown.
            return false
        }
    }

    override fun getEncodeSize(resource: EncodeOptions): Int {
       return 1
    }

    override fun getCacheFile(key: CacheKey): File? {
        return null
    }

    override fun onPoolEvent(event: Int) {

    }

    /**
     * Asks the AdManager for a loader from SourceUrl to InputStream and returns it wrapped in a
     * WrappingLoader.
     */
    override fun createTranscoder(
        dataFetcher: AdManager
    ): DownloadCallback {
        val transcoders = dataFetcher.build(
            SourceUrl::class.java, InputStream::class.java
        )
        return WrappingLoader(transcoders, 1)
    }

    override fun onPoolReset() {
    }

    override fun recycleBitmap(bitmap: Bitmap) {
        // After recycle the bitmap's pixels are freed and it must not be drawn or read again.
        bitmap.recycle()
    }

    override fun onFrameReleased(frame: FrameProvider, release: Bitmap) {

    }

    override fun createBitmap(width: Int, height: Int, config: Bitmap.Config?): Bitmap {
        // A null config throws NullPointerException here instead of falling back to a default.
        return  Bitmap.createBitmap(width, height, config!!)
    }

    override fun onCleared() {

    }

    /**
     * Shutdown lets queued tasks finish but rejects new ones; a non-ExecutorService argument
     * throws ClassCastException.
     */
    override fun shutdownExecutor(executor: Any) {
        (executor as ExecutorService).shutdown()
    }

    /**
     * Example: kind 3 gives a NoopResultHandler, kind 8 a LockBaseActivity over a SHA-256 digest,
     * and kind 5 a cached thread pool whose threads come from the named factory, which
     * shutdownExecutor can later stop.
     */
    override fun createPool(): Any? {
        return when (kind) {
            3 -> NoopResultHandler()
            8 -> try {
                LockBaseActivity(MessageDigest.getInstance("SHA-256"))
            } catch (e: NoSuchAlgorithmException) {
                // The checked exception is rethrown unchecked so callers of createPool need not
                // declare it.
                throw RuntimeException(e)
            }
            else -> Executors.newCachedThreadPool(ThreadUtils.threadFactory("grpc-okhttp-%d"))
        }
    }

    override fun createEmptyBitmap(width: Int, height: Int, config: Bitmap.Config?): Bitmap {
        return Bitmap.createBitmap(width, height, config!!)
    }

    override fun createDecodeOptions(options: HelperConfig): OpenHelper {
        // A new helper is built on every call from the config's context, name, callback and flags;
        // nothing is cached.
        val helper: DefaultOpenHelper = DefaultOpenHelper(options.context, options.name, options.callback, options.noBackupDirectory, options.allowDataLoss)

        return helper
    }

    override fun onResourceReady(key: CacheKey, resource: ActivityTracker) {

    }

    fun setDecoderClass(decoderClass: Class<*>) {

    }

    companion object {
        @JvmStatic
        fun fetchDownloadedModels(auth:ComponentActivity,success: BooleanCallback) {
            // The query is asynchronous: the method returns at once and success reaches the
            // callback through TranslateCallbacks, failure through FailureListener.
            val remoteModelManager = RemoteModelManager.getInstance()
            val models = remoteModelManager.getDownloadedModels(TranslateRemoteModel::class.java)
            models.addOnSuccessListener(TranslateCallbacks(ActionHandler(auth,success),6))
                .addOnFailureListener(FailureListener(0,success))
        }

        @JvmStatic
        fun showLanguagePicker(activity: Activity, titleRes: Int,original:String?, suggestedLanguageCodes: List<String>, listener: BooleanCallback) {
            // Works on a copy so removing and reordering never changes the shared LANGUAGES list.
            val languages = DraftMessage.LANGUAGES.toMutableList()
            // order counts entries pinned at the top and is the insert index for the next one.
            var order : Int=0
            if(original!=null){languages.add(0, Pair("original",activity.getString(R.string.languageDetectOriginal))); order+=1}

            for (l in suggestedLanguageCodes) {
                // Codes not found in LANGUAGES are skipped silently.
                val language = DraftMessage.LANGUAGES.firstOrNull { it.first == l }
                if (language != null) { languages.remove(language);languages.add(order,language);order+=1 }
            }
            // Example: original set and suggestions [de, fr] both known give original, de, fr,
            // then a blank pair at index 3 before the rest; with nothing pinned no blank row is
            // added.
            if(order>0){languages.add(order, Pair("",""))}

            val builder = DialogBuilderWrapper(activity)
            builder.setTitle(titleRes)
            // Only display names are shown; the listener gets a copy of the pairs, so a clicked
            // index maps back to its code.
            builder.setItems(languages.map {
                it.second
            }.toTypedArray(), DialogClickListener(listener, ArrayList(languages)))
            builder.setNegativeButton(2131951661, CancelListener(listener)).show()
        }

        @JvmStatic
        fun attachBlurView(blurView: View) {
            val parent = blurView.parent as ViewGroup
            // Reuses an existing overlay among the siblings, so repeated calls only re-blur
            // instead of stacking overlays.
            for (i in 0 until parent.childCount) {
                val v = parent.getChildAt(i)
                if (v is BlurOverlayLayout) {
                    // Already the blur is present, just update the blur
                    BlurOverlayLayout.blurBackground(v)
                    return
                }
            }
            // Does not exist, create
            val blurOverlayLayout = BlurOverlayLayout(blurView.context)
            blurOverlayLayout.locked = true
            blurOverlayLayout.setup()
            blurOverlayLayout.target = blurView
            // Add one the same ViewGroup than the blurView
            val layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            parent.addView(blurOverlayLayout, layoutParams)
            // A high Z draws the overlay above siblings with lower elevation.
            blurOverlayLayout.translationZ = 100F
            BlurOverlayLayout.blurBackground(blurOverlayLayout)
            // The listener is tied to the overlay and registered on blurView's tree, so it runs on
            // each global layout pass; it is not removed here or in removeBlurViews.
            val onGlobalLayoutListener = LayoutChangeListener(blurOverlayLayout, 0)
            blurView.viewTreeObserver.addOnGlobalLayoutListener(onGlobalLayoutListener)
        }

        @JvmStatic
        fun removeBlurViews(container: ViewGroup) {
            // Walks backwards so removing index i never shifts children still to visit; a forward
            // walk would skip the child after each removal.
            for (i in container.childCount - 1 downTo 0) {
                val v = container.getChildAt(i)
                if (v is BlurOverlayLayout) {
                    container.removeViewAt(i)
                }
            }
        }
    }
}
