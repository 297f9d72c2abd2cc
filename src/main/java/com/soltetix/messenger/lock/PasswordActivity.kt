/*
 * Runs a four-digit PIN keypad in one of two modes, chosen by an intent extra. In unlocking mode a
 * full entry is compared with the stored password. In the other mode a new password must be typed
 * twice, and once both entries match it is saved and the activity finishes with a result.
 * onKeyPressed is the hub: it updates the entered PIN, redraws the display as dots or per-digit
 * emojis, and at four digits calls leaveUnlock, the wrong-password path or confirmPin. While
 * unlocking with the intruder-selfie preference on and camera permission granted, onResume starts
 * camera setup and location updates, and onPause releases both, so a wrong PIN can take a picture
 * through the preview surface. Views are reached through a ConfirmDialog binding whose first part
 * is the layout that createBinding builds.
 */
package com.soltetix.messenger.lock

import adapters.KeypadAdapter
import android.annotation.SuppressLint
import android.content.Intent
import android.graphics.Paint
import android.hardware.Camera
import android.location.Location
import android.os.Build
import android.os.Bundle
import android.os.Looper
import android.os.Vibrator
import android.text.Html
import android.view.SurfaceHolder
import android.view.SurfaceView
import android.view.View
import android.view.animation.TranslateAnimation
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.TextView
import androidx.appcompat.widget.w1_2
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.messaging.ConfirmDialog
import androidx.localbroadcastmanager.content.LocalBroadcastManager as LocalBroadcast
import com.bumptech.glide.c_2
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationServices
import com.soltetix.messenger.App
import com.soltetix.messenger.R
import com.soltetix.messenger.emoji.EmojiTextView
import compat.ContextColors
import app.notify.AnalyticsEvent
import app.notify.BaseActivity
import java.io.IOException
import layouts.PasswordLayoutBinding
import lockui.LocationResultCallback
import lockui.PasswordAction
import lockui.PasswordClickHandler
import lockui.PictureCallback
import app.util.IoUtils

open class PasswordActivity : BaseActivity(), SurfaceHolder.Callback {

    companion object {
        /**
         * Twelve entries: digits 1 to 9, then null, 0 and -1. This matches four rows of the
         * three-column grid set in setupKeypad.
         */
        val keypadValues = arrayOf<Int?>(1, 2, 3, 4, 5, 6, 7, 8, 9, null, 0, -1)
        /**
         * Ten entries, indexed by digit value when onKeyPressed draws the PIN in emoji mode.
         */
        val pinEmojis = arrayOf(
            "\uD83C\uDF82", "\uD83E\uDD29", "\uD83D\uDCA9", "\uD83E\uDD11", "\uD83D\uDE39",
            "\uD83D\uDC96", "\uD83D\uDE0E", "\uD83D\uDE4A", "\uD83D\uDE02", "\uD83D\uDC8D"
        )
    }

    @get:JvmName("bindingField") lateinit var binding: ConfirmDialog
    /**
     * 0 draws each entered digit as a dot; any other value draws pinEmojis[digit]. confirmPin
     * saves the emoji flag only when this is 1.
     */
    var mode: Int = 0
    /**
     * Holds at most four characters in practice, because onKeyPressed clears it as soon as it
     * reaches four.
     */
    var enteredPin: String = ""
    /**
     * Holds the first entry while a new password waits for its matching second entry. It is null
     * when no first entry is pending.
     */
    var pendingPassword: String? = null

    /**
     * Set to null in onPause; onResume starts its background setup only while it is null.
     */
    var camera: Camera? = null

    /**
     * Created only in onCreate, and only when unlocking with fine-location permission granted.
     * Otherwise every location call below is skipped.
     */
    var locationClient: FusedLocationProviderClient? = null
    var location: Location? = null
    val locationCallback = LocationResultCallback(this)

    val isUnlocking: Boolean
        get() = intent.getBooleanExtra("com.soltetix.messenger.EXTRA_UNLOCKING", false)

    /** Calculator operator keys work only while unlocking; a new password takes digits alone. */
    fun areOperatorsEnabled(): Boolean = isUnlocking

    final override val isNotDefaultSmsApp: Boolean
        get() = false

    final override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // Replacing the stored intent makes later reads of isUnlocking and the mode extra see the
        // new intent.
        setIntent(intent)
    }

    @SuppressLint("MissingSuperCall")
    @Deprecated("Deprecated in Java")
    final override fun onBackPressed() {
        // While unlocking, back closes the whole task instead of this screen alone, resets
        // retryCount and broadcasts that the app went to the background. The app reference is
        // taken before finishAffinity so it is still in hand for these steps.
        if (isUnlocking) {
            val app = this.app
            finishAffinity()
            app.retryCount = 0
            LocalBroadcast.getInstance(app)
                .sendBroadcast(Intent("com.soltetix.messenger.ACTION_APP_BACKGROUNDED"))
        } else {
            super.onBackPressed()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = createBinding()
        val layoutBinding = getBinding().first as PasswordLayoutBinding?
        val root = layoutBinding?.root ?: ((getBinding().second as w1_2?)!!.a as ConstraintLayout)
        setContentView(root)

        mode = intent.getIntExtra("com.soltetix.messenger.EXTRA_MODE", 0)

        if (isUnlocking) {
            getBinding().title().setText(R.string.password_enter)
            showMessage(R.string.password_message)
            val holder: SurfaceHolder = getBinding().surface().getHolder()
            holder.addCallback(this)
            holder.setType(3)
            // The client is created only if none exists yet and the fine-location check returns 0,
            // the platform's granted result.
            if (locationClient == null && ContextColors.checkSelfPermission(
                    this,
                    "android.permission.ACCESS_FINE_LOCATION"
                ) == 0
            ) {
                locationClient = LocationServices.getFusedLocationProviderClient(this)
            }
        } else {
            getBinding().title().setText(R.string.password_confirm)
            showMessage(R.string.password_message)
        }

        // An empty key leaves the PIN unchanged but draws the four empty placeholders.
        onKeyPressed("")

        if (isUnlocking) {
            (getBinding().first as PasswordLayoutBinding?)?.closeButton?.setVisibility(View.GONE)
        } else {
            (getBinding().first as PasswordLayoutBinding?)?.closeButton?.setOnClickListener(PasswordClickHandler(this, 0))
        }

        val forgot = (getBinding().first as PasswordLayoutBinding?)?.forgot
        if (forgot != null) {
            // OR-ing in the underline flag keeps the view's existing paint flags.
            forgot.setPaintFlags(
                Paint.UNDERLINE_TEXT_FLAG or (getBinding().first as PasswordLayoutBinding?)?.forgot!!.getPaintFlags()
            )
        }
        (getBinding().first as PasswordLayoutBinding?)?.forgot?.setOnClickListener(PasswordClickHandler(this, 1))

        setupKeypad()

        if (isUnlocking) {
            // The ad container comes from the layout's ad frame, or from second when first is not
            // a PasswordLayoutBinding.
            adContainer = ((getBinding().first as PasswordLayoutBinding?)?.adFrame as FrameLayout?)
                ?: ((getBinding().second as w1_2?)!!.b as FrameLayout)
            prepareBackAd("Unlock")
        } else {
            prepareBackAd(null)
        }
    }

    final override fun onResume() {
        super.onResume()
        if (isUnlocking) {
            // Camera and location work both need the intruder-selfie preference and camera
            // permission. Location updates also need the client created in onCreate.
            if (app.prefs.prefs.getBoolean("intruderSelfie", false) &&
                ContextColors.checkSelfPermission(this, "android.permission.CAMERA") == 0
            ) {
                if (camera == null) {
                    // Because onPause sets camera to null, this runs again after every pause and
                    // resume.
                    App.runInBackground(PasswordAction(this, 0), null)
                }
                // Asks for a fix every 1000 ms and delivers results to locationCallback on the
                // main looper. onPause removes the same callback.
                locationClient?.requestLocationUpdates(
                    LocationRequest.create().setInterval(1000L).setPriority(100),
                    locationCallback,
                    Looper.getMainLooper()
                )
            }
        }
    }

    final override fun onPause() {
        super.onPause()
        // The preview is stopped before release. Setting the field to null afterwards lets
        // onResume and showWrongPasswordFeedback see that no camera is held.
        camera?.let {
            it.stopPreview()
            it.release()
        }
        camera = null
        locationClient?.removeLocationUpdates(locationCallback)
    }

    /**
     * Looks up each required child in turn, updating missingId before each lookup so the exception
     * names the first missing view. The result puts the layout binding in first and null in
     * second, so the second-based fallbacks never run with this default binding.
     */
    open fun createBinding(): ConfirmDialog {
        val view = layoutInflater.inflate(2131558447, null, false)
        // Id of the view that is checked next; reported if it is missing
        var missingId = 2131361879
        val adFrame = IoUtils.findChildViewById(2131361879, view) as FrameLayout?
        if (adFrame != null) {
            missingId = 2131361962
            val closeButton = IoUtils.findChildViewById(2131361962, view) as ImageButton?
            if (closeButton != null) {
                missingId = 2131362599
                val keypad = IoUtils.findChildViewById(2131362599, view) as RecyclerView?
                if (keypad != null) {
                    missingId = 2131362703
                    val surface = IoUtils.findChildViewById(2131362703, view) as SurfaceView?
                    if (surface != null) {
                        missingId = 2131362781
                        val messageView = IoUtils.findChildViewById(2131362781, view) as TextView?
                        if (messageView != null) {
                            missingId = 2131362799
                            val pinView = IoUtils.findChildViewById(2131362799, view) as EmojiTextView?
                            if (pinView != null) {
                                missingId = 2131362803
                                val hintView = IoUtils.findChildViewById(2131362803, view) as TextView?
                                if (hintView != null) {
                                    missingId = 2131362832
                                    val titleView = IoUtils.findChildViewById(2131362832, view) as TextView?
                                    if (titleView != null) {
                                        val root = view as ConstraintLayout
                                        val layoutBinding = PasswordLayoutBinding(
                                            root, adFrame, closeButton, keypad, surface, messageView, pinView,
                                            hintView, titleView
                                        )
                                        return ConfirmDialog(18, layoutBinding, null)
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(missingId))
    }

    fun getBinding(): ConfirmDialog {
        return binding
    }

    open fun setupKeypad() {
        getBinding().keypad().setAdapter(KeypadAdapter(this, 4))
        // Three columns, so the twelve keypad entries form four rows.
        getBinding().keypad().setLayoutManager(GridLayoutManager(this, 3))
    }

    /**
     * The key string checked first removes the last character, and does nothing when the PIN is
     * empty. Any other key is appended. The display always shows four slots joined by two spaces:
     * slots past the PIN length show a placeholder, and filled slots show a dot in mode 0 or
     * pinEmojis[digit] otherwise. For example, PIN "27" in emoji mode shows pinEmojis[2],
     * pinEmojis[7], then two placeholders.
     */
    open fun onKeyPressed(key: String) {
        if (key == "\u232b") {
            if (enteredPin.length > 0) {
                enteredPin = enteredPin.substring(0, enteredPin.length - 1)
            }
        } else {
            enteredPin += key
        }
        val sb = StringBuilder()
        for (i in 0 until 4) {
            if (i > 0) sb.append("  ")
            val ch = if (i >= enteredPin.length) "\u2013"
            else if (mode == 0) "\u25CF"
            else pinEmojis[Integer.parseInt(enteredPin[i].toString())]
            sb.append(ch)
        }
        getBinding().pinDisplay().setText(sb.toString())

        // Acts only at exactly four characters. Unlocking compares with the stored password;
        // setting hands the entry to confirmPin. Both paths clear the PIN and redraw the empty
        // display, even when confirmPin has already called finish.
        if (enteredPin.length == 4) {
            if (isUnlocking) {
                if (enteredPin == app.prefs.password) {
                    leaveUnlock()
                } else {
                    showWrongPasswordFeedback()
                    showMessage(R.string.password_wrong)
                    (getBinding().first as PasswordLayoutBinding?)?.forgot?.setVisibility(View.VISIBLE)
                    enteredPin = ""
                    onKeyPressed("")
                }
            } else {
                confirmPin()
                enteredPin = ""
                onKeyPressed("")
            }
        }
    }

    /**
     * Uses two passes. The first four digits are kept in pendingPassword and the title asks for
     * them again. A second entry that differs clears pendingPassword and starts over. For example,
     * 1234 then 1243 resets, while 1234 then 1234 saves the password, records the emoji mode, sets
     * passwordUsed and finishes with result -1 (Activity.RESULT_OK).
     */
    fun confirmPin() {
        if (pendingPassword == null) {
            pendingPassword = enteredPin
            getBinding().title().setText(R.string.password_confirm_again)
            getBinding().title().setTextColor(ContextColors.getColor(this, R.color.blue))
            showMessage(R.string.password_message_again)
            c_2.q(this, AnalyticsEvent.LockEntered)
            return
        }
        if (enteredPin != pendingPassword) {
            showWrongPasswordFeedback()
            pendingPassword = null
            getBinding().title().setText(R.string.password_create)
            getBinding().title().setTextColor(ContextColors.getColor(this, R.color.red))
            showMessage(2131952450)
            return
        }
        app.prefs.password = enteredPin
        val useEmojis = mode == 1
        val sharedPreferences = app.prefs.prefs
        // passwordEmoji is passed to b_2.n only in mode 1. In any other mode the key is removed
        // from preferences.
        if (useEmojis) {
            com.google.android.gms.internal.ads.b_2.n(sharedPreferences, "passwordEmoji", useEmojis)
        } else {
            sharedPreferences.edit().remove("passwordEmoji").apply()
        }
        com.google.android.gms.internal.ads.b_2.n(app.prefs.prefs, "passwordUsed", true)
        c_2.q(this, AnalyticsEvent.LockConfirmed)
        setResult(-1)
        finish()
    }

    /**
     * Vibrates for 500 ms on versions below 26 and uses c_2.B() on newer ones. It then shakes the
     * keypad's parent sideways between -0.02 and 0.02, 50 ms per pass with six repeats after the
     * first pass, about 350 ms in total.
     */
    fun showWrongPasswordFeedback() {
        val vibrator = getSystemService("vibrator") as Vibrator
        if (Build.VERSION.SDK_INT >= 26) {
            vibrator.vibrate(com.google.firebase.c_2.B())
        } else {
            vibrator.vibrate(500L)
        }

        val animation = TranslateAnimation(1, -0.02f, 1, 0.02f, 1, 0.0f, 1, 0.0f)
        animation.setDuration(50)
        animation.setRepeatCount(6)
        animation.setRepeatMode(2)
        (getBinding().keypad().getParent() as View).startAnimation(animation)
        // A picture is attempted only while unlocking with the selfie preference on. If no camera
        // is held nothing happens, and an exception from takePicture is passed to c_2.o, so the
        // wrong-PIN path continues.
        if (isUnlocking && app.prefs.prefs.getBoolean("intruderSelfie", false)) {
            try {
                camera?.takePicture(null, null, PictureCallback(this))
            } catch (e: Exception) {
                c_2.o("PasswordActivity.wrongPassword", e)
            }
        }
    }

    fun leaveUnlock() {
        // The counter is incremented before choosing between the interstitial and finishing
        // directly.
        app.prefs.incrementCounter("counterUnlockBack")
        val callback = PasswordAction(this, 1)
        if (showBackAd) {
            // With an interstitial shown, the PasswordAction callback goes to showInterstitial
            // instead of running here. Without one, the activity finishes and the callback runs at
            // once.
            showInterstitial(true, callback)
        } else {
            finish()
            callback()
        }
    }

    fun showMessage(messageResId: Int) {
        var str = getString(messageResId)
        // Each "=" in the message becomes markup with three non-breaking spaces before a much
        // larger, coloured "=". Html.fromHtml then renders it.
        var str2 = str.replace(
            "=",
            "&nbsp;&nbsp;&nbsp;<big><big><big><span style=\"color: #0084ff;\">=</span></big></big></big>"
        )
        val messageView = ((getBinding().first as PasswordLayoutBinding?)?.messageText as TextView?)
            ?: ((getBinding().second as w1_2?)!!.c as TextView)
        messageView.setText(Html.fromHtml(str2))
    }

    /**
     * Starts the preview only if a camera is already held. When camera is null both calls are
     * skipped, and an IOException is passed to c_2.o.
     */
    final override fun surfaceCreated(surfaceHolder: SurfaceHolder) {
        try {
            camera?.setPreviewDisplay(getBinding().surface().getHolder())
            camera?.startPreview()
        } catch (e: IOException) {
            c_2.o("PasswordActivity.surfaceCreated", e)
        }
    }

    final override fun surfaceChanged(surfaceHolder: SurfaceHolder, i: Int, i2: Int, i3: Int) {
    }

    final override fun surfaceDestroyed(surfaceHolder: SurfaceHolder) {
    }
}
