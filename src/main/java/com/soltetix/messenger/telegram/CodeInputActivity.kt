/*
 * Lets the user type a verification code whose length, delivery channel and phone number come from
 * the launching intent, with a 60-second countdown. onCreate builds the z_2 binding and sets up
 * the hint, length limit, text watcher and button. It starts the countdown only on a fresh start,
 * and updateTimer then posts a CodeInputRunnable each second until the time is up. The receiver is
 * registered in onResume and unregistered in onPause, so it listens only while the activity is in
 * the foreground.
 */
package com.soltetix.messenger.telegram

import android.content.Context
import android.content.IntentFilter
import android.os.Bundle
import android.text.InputFilter
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.appcompat.widget.z_2
import androidx.constraintlayout.widget.ConstraintLayout
import app.action.BaseActivity
import app.action.ClickDispatcher
import app.action.CodeInputRunnable
import app.action.CodeTextWatcher
import app.action.EventReceiver
import app.messaging.Checks
import app.util.IoUtils
import com.soltetix.messenger.R
import compat.ContextColors

/**
 * Activity for entering a code sent by Telegram.
 */
class CodeInputActivity : BaseActivity() {

    companion object {
        const val FLAG_NONE = 0b00
    }

    lateinit var binding: z_2
    /**
     * True when the code comes through the app rather than SMS; it selects the hint string and
     * shows the button only in that case.
     */
    var isTelegram: Boolean = false

    /**
     * Countdown origin in milliseconds, reset in onCreate when there is no saved state.
     */
    var startTime: Long = System.currentTimeMillis()

    /**
     * A single instance is kept so that onPause unregisters exactly the receiver that onResume
     * registered.
     */
    val receiver = EventReceiver(this, 0)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val view = layoutInflater.inflate(2131558465, null, false)

        // Looks up a required child view, failing with its resource name if it is missing
        fun requireView(id: Int): View = IoUtils.findChildViewById(id, view) as View?
                ?: throw NullPointerException("Missing required view with ID: "
                        + view.resources.getResourceName(id))

        val button = requireView(2131362005) as Button
        val input = requireView(2131362142) as EditText
        val progressBar = requireView(2131362586) as ProgressBar
        val hint = requireView(2131362771) as TextView
        val timer = requireView(2131362831) as TextView
        val toolbar = requireView(2131362857) as Toolbar
        requireView(2131362858) as TextView

        val root = view as ConstraintLayout
        binding = z_2(root, button, input, progressBar, hint, timer, toolbar)
        setContentView(root)

        setToolbar(binding.f as Toolbar)

        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        val phoneNumber = intent.getStringExtra("com.soltetix.messenger.telegram.EXTRA_PHONE_NUMBER")
        // Defaults to 5 when the extra is absent; the same value caps the input through
        // LengthFilter and is given to CodeTextWatcher.
        val codeLength = intent.getIntExtra("com.soltetix.messenger.telegram.EXTRA_CODE_LENGTH", 5)
        isTelegram = intent.getBooleanExtra("com.soltetix.messenger.telegram.EXTRA_CODE_TELEGRAM", false)

        val snippet = getString(if (isTelegram) { R.string.snippet_code_app }
            else {
                R.string.snippet_code_sms
            })

        // If formatting with the phone number throws, the unformatted snippet is used, so the hint
        // still gets a value.
        val formatted = try {
            getString(if (isTelegram) { R.string.snippet_code_app }
            else {
                R.string.snippet_code_sms }, phoneNumber)
        } catch (exception: Exception) {
            snippet
        }

        (binding.d as TextView).text = Checks.formatHint(formatted)
        (binding.b as EditText).filters = arrayOf(InputFilter.LengthFilter(codeLength))

        (binding.b as EditText).addTextChangedListener(CodeTextWatcher(codeLength, this))
        (binding.b as EditText).post(CodeInputRunnable(0, this))

        (binding.a as Button).visibility = if (isTelegram) { View.VISIBLE } else View.GONE
        (binding.a as Button).setOnClickListener(ClickDispatcher(this, 0))

        if (savedInstanceState == null) {
            startTime = System.currentTimeMillis()
            updateTimer()
        }
    }

    override fun onPause() {
        unregisterReceiver(receiver)

        super.onPause()
    }

    override fun onResume() {
        super.onResume()

        // RECEIVER_NOT_EXPORTED restricts delivery to broadcasts from this app.
        ContextColors.registerReceiver(this, receiver,
                IntentFilter("com.soltetix.messenger.ACTION_NOTIFY_MESSAGE"),
                Context.RECEIVER_NOT_EXPORTED)
    }

    /**
     * Updates a countdown timer.
     */
    fun updateTimer() {
        // Posted callbacks can run after destruction; returning here ends the chain before it
        // touches views.
        if (isDestroyed) {
            return
        }

        // Whole seconds left, truncated by integer division. With 15.5 s elapsed, (60000 - 15500)
        // / 1000 = 44; with 59.5 s elapsed the result is 0, so the final label appears with half a
        // second still to go.
        val offset = (startTime + 60000 - System.currentTimeMillis()) / 1000
        // Only the positive branch posts another callback, so the countdown stops once the final
        // label is set.
        if (offset <= 0) {
            (binding.e as TextView).text = getString(R.string.button_code_timer_active)
        } else {
            (binding.e as TextView).text = """${getString(R.string.button_code_timer)} $offset"""
            (binding.e as TextView).postDelayed(CodeInputRunnable(1, this), 1000)
        }
    }

}
