/*
 * Shows a preview of a chat wallpaper before it is applied. The wallpaper is either a built-in one
 * chosen by index or an image or video the user picks from the system picker. onCreate reads the
 * intent extras, starts the picker when no index is given, checks that every layout view exists
 * and builds the binding. It then loads a built-in wallpaper through Glide. onActivityResult sends
 * a picked video to the surface view and a picked image to a background load task.
 * getRotationDegrees and finishPreview serve that later display and save flow.
 */
package com.soltetix.messenger.chat

import android.content.Intent
import android.database.Cursor
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.SurfaceView
import android.view.View
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.ProgressBar
import androidx.appcompat.widget.Toolbar
import androidx.appcompat.widget.z_2
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Guideline
import appbar.SupportBar
import app.chat.ui.VideoSurfaceCallback
import app.chat.ui.WallpaperClickListener
import app.chat.ui.WallpaperLoadTask
import app.chat.ui.WallpaperResultHandler
import com.bumptech.glide.Glide
import com.bumptech.glide.RequestBuilder
import com.bumptech.glide.c_2
import com.soltetix.messenger.App
import com.soltetix.messenger.R
import exif.ExifReader
import exif.ExifValue
import app.util.ErrorLogger
import app.notify.BaseActivity
import res.ResourceDrawables
import app.util.IoUtils
import java.io.FileNotFoundException
import java.io.IOException
import java.io.InputStream
import java.util.Locale

/**
 * The picker is started in onCreate before the layout is inflated, but its result arrives only
 * after onCreate returns, so binding is always set when onActivityResult reads it.
 */
class WallpaperPreviewActivity : BaseActivity() {

    companion object {
        const val DEFAULT_VALUE = 0
    }

    // Layout binding: a = button, b = button1, c = image view, e = surface view, f = toolbar.
    lateinit var binding: z_2

    /**
     * Set only for picked videos, right after the surface callback is added.
     */
    var mediaUri: Uri? = null
    /**
     * -1 means the user picks the media, 0 means the bundled default drawable, and a positive
     * value selects a numbered wallpaper loaded from a URL.
     */
    var wallpaperIndex: Int = -1
    /**
     * Required: onCreate throws if the extra is absent.
     */
    var phoneNumber: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        wallpaperIndex = intent.getIntExtra("com.soltetix.messenger.chat.EXTRA_WALLPAPER_INDEX", -1)
        // The picker uses request code 1, which is the only code onActivityResult handles.
        if (wallpaperIndex == -1) {
            val isVideo = intent.getBooleanExtra("com.soltetix.messenger.chat.EXTRA_VIDEO", false)
            val flagsString = if (isVideo) "video/*" else "image/*"
            // The read and persistable grant flags are added so the returned URI can still be read
            // after the picker closes.
            val intent = Intent(Intent.ACTION_PICK).addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                .addFlags(Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION).setType(flagsString)
            startActivityWithAd(intent, 1)
        }
        // The layout is inflated without a parent, and its root must be a ConstraintLayout because
        // of the cast below.
        val view: View = layoutInflater.inflate(R.layout.activity_wallpaper_preview, null, false)
        // missingId always holds the ID being checked, so the exception names the first view not
        // found. For example, if button1 is absent, the nesting stops with missingId equal to
        // R.id.button1.
        var missingId = R.id.guideline
        if ((IoUtils.findChildViewById(R.id.guideline, view) as Guideline?) != null) {
            missingId = R.id.button
            val button: ImageButton? = IoUtils.findChildViewById(R.id.button, view) as ImageButton?
            if (button != null) {
                missingId = R.id.button1
                val button1: ImageButton? = IoUtils.findChildViewById(R.id.button1, view) as ImageButton?
                if (button1 != null) {
                    missingId = R.id.view1
                    val imageView: ImageView? = IoUtils.findChildViewById(R.id.view1, view) as ImageView?
                    if (imageView != null) {
                        missingId = R.id.progress_bar
                        val progressBar: ProgressBar? = IoUtils.findChildViewById(R.id.progress_bar, view) as ProgressBar?
                        if (progressBar != null) {
                            missingId = R.id.view2
                            val surfaceView: SurfaceView? = IoUtils.findChildViewById(R.id.view2, view) as SurfaceView?
                            if (surfaceView != null) {
                                missingId = R.id.toolbar
                                val toolbar: Toolbar? = IoUtils.findChildViewById(R.id.toolbar, view) as Toolbar?
                                if (toolbar != null) {
                                    val layout = view as ConstraintLayout
                                    // The argument order fixes the binding fields: a is button, b
                                    // is button1, c is the image view, e is the surface view and f
                                    // is the toolbar.
                                    binding = z_2(layout, button, button1, imageView, progressBar, surfaceView, toolbar)
                                    setContentView(layout)
                                    setSupportActionBar(binding.f as Toolbar)
                                    val actionBar: SupportBar? = getSupportActionBar()
                                    actionBar?.setDisplayHomeAsUpEnabled(true)
                                    // This throws only after the content view is set, which ends
                                    // the activity at startup when the phone number extra is
                                    // missing.
                                    phoneNumber = intent.getStringExtra("com.soltetix.messenger.chat.EXTRA_PHONE_NUMBER")
                                        ?: throw IllegalArgumentException("Missing extra com.soltetix.messenger.chat.EXTRA_PHONE_NUMBER")
                                    // A built-in wallpaper is always a still image, so the video
                                    // surface is hidden (8 is View.GONE).
                                    if (wallpaperIndex >= 0) {
                                        (binding.e as SurfaceView).visibility = 8
                                        if (wallpaperIndex == 0) {
                                            val request: RequestBuilder<Drawable> = Glide.with(binding.c as ImageView)
                                                .load(ResourceDrawables.getDrawable(resources, R.drawable.bg_wallpaper_default, null))
                                            request.into(binding.c as ImageView)
                                        } else {
                                            val resId: Int = R.string.wallpaper_url_prefix
                                            val str: String = IoUtils.appContext.getString(resId)
                                            // The index is padded to two digits. Index 7 gives
                                            // "...wallpapers/wallpaper-<prefix>07.png", and index
                                            // 12 gives "...12.png". Indexes of 100 or more print
                                            // in full.
                                            val formattedUrl: String = String.format(
                                                Locale.ROOT,
                                                "%swallpapers/wallpaper-%s%02d.png",
                                                str,
                                                getString(R.string.wallpaper_prefix),
                                                wallpaperIndex
                                            )
                                            val request: RequestBuilder<Drawable> = Glide.with(binding.c as ImageView).load(Uri.parse(formattedUrl))
                                            request.apply(ErrorLogger.options(this)).into(binding.c as ImageView)
                                        }
                                    }
                                    (binding.a as ImageButton).setOnClickListener(WallpaperClickListener(this, 0))
                                    (binding.b as ImageButton).setOnClickListener(WallpaperClickListener(this, 1))
                                    app.adManager.loadInterstitialAd()
                                    return
                                }
                            }
                        }
                    }
                }
            }
        }
        // This point is reached only when one of the nested lookups above returned null.
        val str = "Missing required view with ID: "
        throw NullPointerException(str + view.resources.getResourceName(missingId))
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        val data: Uri? = if (intent != null) intent.data else null
        if (requestCode == 1) {
            // 0 is RESULT_CANCELED, so cancelling the picker closes the preview instead of leaving
            // it empty. -1 is RESULT_OK, and it is acted on only when a URI came back.
            if (resultCode == 0) {
                finish()
            } else if (resultCode == -1 && intent != null && data != null) {
                val isVideo = getIntent().getBooleanExtra("com.soltetix.messenger.chat.EXTRA_VIDEO", false)
                // The extra is read from the launch intent, because the parameter named intent
                // here is the picker's result.
                if (isVideo) {
                    (binding.c as ImageView).visibility = 8
                    val holder = (binding.e as SurfaceView).holder
                    // Playback is left to the surface callback, which gets the URI when the
                    // surface becomes available.
                    holder.addCallback(VideoSurfaceCallback(this, data, 1))
                    mediaUri = data
                } else {
                    (binding.e as SurfaceView).visibility = 8
                    app
                    App.runInBackground(WallpaperLoadTask(this, data, 0), WallpaperResultHandler(this, 0))
                }
            }
        }
        // The superclass is called whatever the request code was, including after finish().
        super.onActivityResult(requestCode, resultCode, intent)
    }

    // Uses the media store orientation if present, otherwise the EXIF orientation tag.
    /** Closes the preview; a [saved] wallpaper returns RESULT_OK with [data]. */
    fun finishPreview(saved: Boolean, data: Intent?) {
        // When nothing is saved, no result is set, so the caller sees the default cancelled
        // result.
        if (saved) setResult(android.app.Activity.RESULT_OK, data)
        finish()
    }

    /**
     * Returns degrees clockwise and 0 when neither source yields a value. A failed media store
     * query is logged and falls through to the EXIF read.
     */
    fun getRotationDegrees(uri: Uri): Float {
        var rotationDegrees = 0.0f
        var cursor: Cursor? = null
        try {
            try {
                val contentResolver = contentResolver
                if (contentResolver != null) {
                    cursor = contentResolver.query(uri, arrayOf("orientation"), null, null, null)
                }
                // The media store value is already in degrees and is returned as read. The early
                // return still runs the finally block, which closes the cursor.
                if (cursor != null && cursor.count > 0 && cursor.moveToFirst()) {
                    rotationDegrees = cursor.getInt(0).toFloat()
                    return rotationDegrees
                }
            } catch (e: Exception) {
                logRotationError(e)
            }
        } finally {
            cursor?.close()
        }
        var `inputStream`: InputStream? = null
        try {
            try {
                `inputStream` = contentResolver.openInputStream(uri)
                // EXIF is read only on API 24 and above, so older devices get 0 unless the media
                // store had a value.
                if (`inputStream` != null && Build.VERSION.SDK_INT >= 24) {
                    val exifReader = ExifReader(`inputStream`)
                    val orientationAttribute: ExifValue? = exifReader.getAttribute("Orientation")
                    var orientation = 0
                    if (orientationAttribute != null) {
                        try {
                            // An unparseable tag leaves orientation at 0, which maps to no
                            // rotation.
                            orientation = orientationAttribute.getIntValue(exifReader.byteOrder)
                        } catch (e: NumberFormatException) {
                        }
                    }
                    // These are the standard EXIF codes: 3 is upside down, 6 needs 90° and 8 needs
                    // 270°. Mirrored codes such as 2, 4, 5 and 7 fall through to 0.
                    when (orientation) {
                        3 -> rotationDegrees = 180.0f
                        6 -> rotationDegrees = 90.0f
                        8 -> rotationDegrees = 270.0f
                        else -> rotationDegrees = 0.0f
                    }
                }
            } catch (e: FileNotFoundException) {
                logRotationError(e)
            } catch (e: IOException) {
                logRotationError(e)
            }
        } finally {
            // This runs on success and on every caught or uncaught exception, so the stream from
            // openInputStream is always closed.
            closeRotationStream(`inputStream`)
        }
        return rotationDegrees
    }

    /**
     * Shared by both orientation sources and by stream closing. Errors are logged here and never
     * rethrown, so getRotationDegrees does not throw for these failures.
     */
    private fun logRotationError(e: Throwable) {
        val enclosingMethod = WallpaperPreviewActivity::class.java.getEnclosingMethod()
        c_2.o("WallpaperPreviewActivity." + enclosingMethod?.getName(), e)
    }

    private fun closeRotationStream(`inputStream`: InputStream?) {
        // A null stream (open failed or never attempted) is skipped. A failure on close is only
        // logged, so it cannot replace the value already computed.
        if (`inputStream` != null) {
            try {
                `inputStream`.close()
            } catch (e: IOException) {
                logRotationError(e)
            }
        }
    }
}
