/*
 * Shows the lock settings screen and keeps its switches in step with the stored password and the
 * "passwordEmoji", "intruderSelfie" and "secretNotifications" preferences. Results come back
 * through onActivityResult under request codes 2 and 3 for the emoji and numeric lock. Each of
 * these then opens PasswordActivity, which reports back as code 1. Code 4 carries the intruder
 * selfie dialog, and onRequestPermissionsResult takes code 5. Each flow ends by writing
 * preferences through setIntruderSelfieEnabled or by turning a switch back off. refreshSwitches
 * then redraws the switches from the preferences, so the preferences, not the switch states, hold
 * the truth.
 */
package com.soltetix.messenger.lock

import ads.AlertDialogBuilder
import app.dialog.ChoiceListener
import app.util.appContext
import app.notify.AppPreferences
import app.notify.BaseActivity
import app.notify.AnalyticsEvent as CacheFormat
import com.bumptech.glide.c_2
import com.soltetix.messenger.R
import com.soltetix.messenger.db.SyncService
import listeners.RowClickListener
import listeners.SwitchClickListener
import alertdialog.DialogBuilderWrapper
import util.ViewBindingUtils
import app.binding.ProgressHolder
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.hardware.Camera
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout

class SettingsLockActivity : BaseActivity() {

    /**
     * Assigned in onCreate; refreshSwitches and every result handler read it, so none of them may
     * run before onCreate has built it.
     */
    lateinit var binding : ProgressHolder

    /**
     * Dispatches on this screen's request codes; any code it does not know goes to the base class.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        val prefs = app.prefs
        when (requestCode) {
            // Return from PasswordActivity; the switches are redrawn from preferences whether or
            // not it succeeded.
            1 -> {
                if (resultCode == Activity.RESULT_OK) {
                    val cameraInfo = Camera.CameraInfo()
                    // Only the first front-facing camera is handled, since both branches break;
                    // devices without one skip the intruder offer.
                    for (i in 0 until Camera.getNumberOfCameras()) {
                        Camera.getCameraInfo(i, cameraInfo)
                        if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                            // If any of the three intruder permissions is still missing, the
                            // selfie dialog opens first and its answer arrives as code 4 instead
                            // of the feature being enabled here.
                            if (intruderPermissions().any {
                                    ContextCompat.checkSelfPermission(this, it) != PackageManager.PERMISSION_GRANTED
                                }) {
                                startActivityForResult(
                                    Intent(this, IntruderSelfieDialog::class.java),
                                    4
                                )
                                break
                            }
                            setIntruderSelfieEnabled(true)
                            val dialog = AlertDialogBuilder(
                                this,
                                R.drawable.neo_onboard_intruder_selfies,
                                getString(R.string.security_neo_checkbox_intruder_selfie_enabled),
                                getString(R.string.neo_screen_security_back_front)
                            )
                            dialog.setButtonWithIcon(getString(R.string.common_action_ok), 0, null)
                            AlertDialogBuilder.showDialogDefaults(dialog)
                            break
                        }
                    }
                    // Runs after the loop on every success, with the lock type picked from the
                    // stored passwordEmoji flag.
                    c_2.q(
                        this,
                        if (prefs.prefs.getBoolean("passwordEmoji", false)) CacheFormat.LockEmoji
                        else CacheFormat.LockNumeric
                    )
                }
                refreshSwitches(prefs)
            }
            // Emoji lock chosen: on success the password screen opens in mode 1 and reports back
            // as code 1; on cancel the emoji switch is turned back off.
            2 -> {
                if (resultCode == Activity.RESULT_OK) {
                    startService(Intent(this, SyncService::class.java))
                    startActivityForResult(
                        Intent(this, PasswordActivity::class.java).putExtra(
                            "com.soltetix.messenger.EXTRA_MODE",
                            1
                        ), 1
                    )
                } else {
                    binding.emojiSwitch.setChecked(false)
                }
            }
            // Same as code 2 but for the numeric lock, using mode 0 and reverting the numeric
            // switch on cancel.
            3 -> {
                if (resultCode == Activity.RESULT_OK) {
                    startService(Intent(this, SyncService::class.java))
                    startActivityForResult(
                        Intent(this, PasswordActivity::class.java).putExtra(
                            "com.soltetix.messenger.EXTRA_MODE",
                            0
                        ), 1
                    )
                } else {
                    binding.numericSwitch.setChecked(false)
                }
            }
            // Answer from IntruderSelfieDialog. When A_2.p(this, false) is false, permissions are
            // pursued; otherwise the feature is enabled only if A_2.p(this, true) also holds.
            4 -> {
                if (resultCode == Activity.RESULT_OK) {
                    if (!androidx.work.A_2.p(this, false)) {
                        // If a rationale is due for any permission, an explanation is shown
                        // instead of a request; the code 5 request below runs only when none is
                        // due.
                        if (intruderPermissions().any {
                                ActivityCompat.shouldShowRequestPermissionRationale(this, it)
                            }) {
                            // Each paragraph is added only for a permission that needs a rationale
                            // and ends in a blank line, so trim() drops the trailing newlines;
                            // with both due, the message has two paragraphs.
                            val sb = StringBuilder()
                            if (ActivityCompat.shouldShowRequestPermissionRationale(
                                    this,
                                    Manifest.permission.CAMERA
                                )
                            ) {
                                sb.append(getString(R.string.security_signal_intruder_permissions_camera_detail))
                                sb.append(" ")
                                sb.append("\uD83D\uDCF7")
                                sb.append("\n\n")
                            }
                            if (ActivityCompat.shouldShowRequestPermissionRationale(
                                    this,
                                    Manifest.permission.ACCESS_FINE_LOCATION
                                )
                            ) {
                                sb.append(
                                    getString(R.string.security_signal_intruder_permissions_location_detail)
                                )
                                sb.append(" ")
                                sb.append("\uD83D\uDE0E")
                                sb.append("\n\n")
                            }
                            DialogBuilderWrapper(this).setMessage(sb.trim()).setPositiveButton(
                                R.string.common_action_ok,
                                ChoiceListener(this, 3)
                            ).show()
                        } else {
                            // The answer lands in onRequestPermissionsResult under code 5.
                            ActivityCompat.requestPermissions(
                                this,
                                intruderPermissions().toTypedArray(),
                                5
                            )
                        }
                    } else if (androidx.work.A_2.p(this, true)) {
                        setIntruderSelfieEnabled(true)
                    }
                }
                // Redraws after every code 4 result, including cancel, so the selfie switch falls
                // back if nothing was enabled.
                refreshSwitches(prefs)
            }
            else -> super.onActivityResult(requestCode, resultCode, data)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val inflate = layoutInflater.inflate(R.layout.activity_settings_lock, null, false)
        // Builds the error for a missing view, naming its resource so a layout mismatch is easy to
        // trace.
        fun missingView(id: Int) =
            NullPointerException("Missing required view with ID: " + inflate.resources.getResourceName(id))
        // Each required view is looked up in the inflated layout; a missing one stops creation at
        // once rather than failing later on a null.
        val layIntruder = ViewBindingUtils.findChildViewById(R.id.layIntruder, inflate) as FrameLayout?
            ?: throw missingView(R.id.layIntruder)
        val switchPassword =
            ViewBindingUtils.findChildViewById(R.id.switchPasswordEnable, inflate) as SwitchCompat?
                ?: throw missingView(R.id.switchPasswordEnable)
        val swIntruderSelfie =
            ViewBindingUtils.findChildViewById(R.id.swIntruderSelfie, inflate) as SwitchCompat?
                ?: throw missingView(R.id.swIntruderSelfie)
        val swRemoveMessageContent =
            ViewBindingUtils.findChildViewById(R.id.swRemoveMessageContent, inflate) as SwitchCompat?
                ?: throw missingView(R.id.swRemoveMessageContent)
        val switchPasswordEnableSeparator =
            ViewBindingUtils.findChildViewById(R.id.switchPasswordEnableSeparator, inflate) as SwitchCompat?
                ?: throw missingView(R.id.switchPasswordEnableSeparator)
        val textPasswordDisable = ViewBindingUtils.findChildViewById(R.id.textPasswordDisable, inflate) as TextView?
            ?: throw missingView(R.id.textPasswordDisable)
        val textPasswordEnable = ViewBindingUtils.findChildViewById(R.id.textPasswordEnable, inflate) as TextView?
            ?: throw missingView(R.id.textPasswordEnable)
        // Only checked for presence; this view is not passed to the holder.
        ViewBindingUtils.findChildViewById(R.id.textPasswordEnableSeparator, inflate) as TextView?
            ?: throw missingView(R.id.textPasswordEnableSeparator)
        val toolbar = ViewBindingUtils.findChildViewById(R.id.toolbar, inflate) as Toolbar?
            ?: throw missingView(R.id.toolbar)
        binding = ProgressHolder(
            inflate as ConstraintLayout,
            layIntruder,
            switchPassword,
            swIntruderSelfie,
            swRemoveMessageContent,
            switchPasswordEnableSeparator,
            textPasswordDisable,
            textPasswordEnable,
            toolbar
        )
        setContentView(inflate)
        setSupportActionBar(binding.toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        val prefs = app.prefs
        // Initial switch states come from preferences before any listener is attached.
        refreshSwitches(prefs)
        adContainer = binding.frame
        // The two lock switches and lockModeText take opposite cases of c_2.k(), so either both
        // switches or the text are shown, never all three.
        binding.emojiSwitch.setVisibility(if (!c_2.k()) View.VISIBLE else View.GONE)
        // The last argument tells the rows apart: 0 emoji, 1 numeric, 2 intruder selfie, 3 secret
        // notifications; the order of the first two arguments differs between rows.
        binding.emojiSwitch.setOnClickListener(
            SwitchClickListener(
                this,
                prefs,
                0
            )
        )
        binding.numericSwitch.setVisibility(if (!c_2.k()) View.VISIBLE else View.GONE)
        binding.numericSwitch.setOnClickListener(
            SwitchClickListener(
                this,
                prefs,
                1
            )
        )
        binding.lockModeText.setVisibility(if (c_2.k()) View.VISIBLE else View.GONE)
        binding.lockModeText.setOnClickListener(RowClickListener(this, 0))
        // The selfie row stays only when the resource flag allows it and some camera faces front
        // (facing 1 is CAMERA_FACING_FRONT); the && skips the camera scan when the flag is off.
        val hasFrontCamera = appContext.resources.getBoolean(R.bool.intruder_selfie_enable) && run {
            val cameraInfo = Camera.CameraInfo()
            (0 until Camera.getNumberOfCameras()).any {
                Camera.getCameraInfo(it, cameraInfo)
                cameraInfo.facing == 1
            }
        }
        if (hasFrontCamera) {
            binding.intruderSelfieSwitch.setOnClickListener(
                SwitchClickListener(
                    prefs,
                    this,
                    2
                )
            )
        } else {
            binding.intruderSelfieSwitch.setVisibility(View.GONE)
        }
        binding.intruderRecordsText.setOnClickListener(RowClickListener(this, 1))
        // An interstitial ad is loaded ahead of time only when intruder records exist.
        if (!app.prefs.intruderRecords.isEmpty()) {
            app.adManager.loadInterstitialAd()
        }
        binding.secretNotificationsSwitch.setOnClickListener(
            SwitchClickListener(
                prefs,
                this,
                3
            )
        )
        // Runs only when the resource says the icons are not already coloured.
        if (!appContext.resources.getBoolean(R.bool.settings_icons_colored)) {
            // Tint the start icons of the rows that share the switches' parent
            val group = binding.emojiSwitch.parent as ViewGroup
            for (i in 0 until group.childCount) {
                val textView = group.getChildAt(i) as? TextView
                // Index 0 of compoundDrawablesRelative is the start drawable; rows without one are
                // left as they are.
                val drawable = textView?.compoundDrawablesRelative!![0]
                if (drawable != null) {
                    // SRC_IN keeps the icon's shape and fills it with core_orange.
                    drawable.colorFilter = PorterDuffColorFilter(
                        ContextCompat.getColor(this, R.color.core_orange),
                        PorterDuff.Mode.SRC_IN
                    )
                }
            }
        }
    }

    /**
     * Only code 5 is handled, and the camera alone decides. If it was refused, the feature stays
     * off. If it was granted, the feature is enabled and the switches redrawn, whatever became of
     * the location permissions.
     */
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        if (requestCode == 5) {
            if (arrayListOf(Manifest.permission.CAMERA).any {
                    ContextCompat.checkSelfPermission(
                        this,
                        it
                    ) != PackageManager.PERMISSION_GRANTED
                }) {
                // Returns early so that super is not called a second time below.
                super.onRequestPermissionsResult(requestCode, permissions, grantResults)
                return
            }
            setIntruderSelfieEnabled(true)
            refreshSwitches(app.prefs)
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    override fun onResume() {
        super.onResume()
        // Checked on every resume, so the records row appears or hides after returning from
        // another screen.
        binding.intruderRecordsText.setVisibility(if (!app.prefs.intruderRecords.isEmpty()) View.VISIBLE else View.GONE)
    }

    /**
     * Turning the feature off removes the key rather than storing false, so reads fall back to
     * their default of false, as in refreshSwitches; only enabling also calls c_2.q with
     * LockIntruder.
     */
    fun setIntruderSelfieEnabled(enabled: Boolean) {
        val defaultSharedPreferences = app.prefs.prefs
        if (enabled) {
            com.google.android.gms.internal.ads.b_2.n(defaultSharedPreferences, "intruderSelfie", true)
        } else
            defaultSharedPreferences.edit().remove("intruderSelfie").apply()
        if (enabled) {
            c_2.q(this, CacheFormat.LockIntruder)
        }
    }

    fun refreshSwitches(appPreferences: AppPreferences) {
        // Emoji and numeric are exclusive and both off without a password: with a password and
        // passwordEmoji true, emoji is on and numeric off; with passwordEmoji false, the reverse.
        val password = appPreferences.password != null
                && appPreferences.prefs.getBoolean("passwordEmoji", false)
        binding.emojiSwitch.setChecked(password)
        val sharedPreferences = appPreferences.prefs
        val password2 = appPreferences.password != null
                && !sharedPreferences.getBoolean("passwordEmoji", false)
        binding.numericSwitch.setChecked(password2)
        // Shows on only while a password exists, even if intruderSelfie is still stored as true.
        val z = appPreferences.password != null && sharedPreferences.getBoolean(
            "intruderSelfie",
            false
        )
        binding.intruderSelfieSwitch.setChecked(z)
        // With no stored value, the default comes from c_2.k().
        val boolean = sharedPreferences.getBoolean("secretNotifications", c_2.k())
        binding.secretNotificationsSwitch.setChecked(boolean)
    }

    // Permissions needed to take intruder selfies
    private fun intruderPermissions(): ArrayList<String> {
        // A new list on each call, in the order camera, fine location, coarse location; the code 4
        // rationale text covers only the first two.
        val permissions = arrayListOf(Manifest.permission.CAMERA)
        permissions.add(Manifest.permission.ACCESS_FINE_LOCATION)
        permissions.add(Manifest.permission.ACCESS_COARSE_LOCATION)
        return permissions
    }

    companion object {
        const val defaultPage = 0
    }
}
