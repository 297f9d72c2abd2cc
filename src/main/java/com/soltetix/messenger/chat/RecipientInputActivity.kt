/*
 * Lets the user choose or type a message recipient, or skips that step when the launching intent
 * already names an address. A SENDTO intent with a scheme-specific part, or a SEND intent with a
 * non-empty "address" extra, goes straight to openChat and finishes. Otherwise the layout is
 * bound, a ContactListFragment in mode 1 is hosted in fragment_content_main, and three buttons and
 * a text watcher are wired up. updateButtonVisibility switches the buttons according to the text
 * length and the input type. Activity and permission results can start SyncService and refresh the
 * contact list.
 */
package com.soltetix.messenger.chat

import android.content.Intent
import android.os.Bundle
import android.text.InputType
import android.text.TextUtils
import android.view.View
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.ImageView
import androidx.appcompat.widget.Toolbar
import androidx.appcompat.widget.w1_2
import androidx.constraintlayout.widget.Barrier
import androidx.constraintlayout.widget.ConstraintLayout
import com.soltetix.messenger.R
import com.soltetix.messenger.db.SyncService
import app.notify.BaseActivity
import app.ui.callbacks.CallbackDispatcher
import app.contacts.ContactListFragment
import app.chat.ui.ChatTaskRunnable
import app.chat.ui.InputTextWatcher
import app.chat.ui.RecipientInputClickListener
import app.util.IoUtils as ViewFinder

class RecipientInputActivity : BaseActivity() {
    lateinit var binding: w1_2
    lateinit var contactListFragment: ContactListFragment

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // For a data URI such as "smsto:12345", the scheme-specific part passed on is "12345".
        if (Intent.ACTION_SENDTO == intent.action && intent.data?.schemeSpecificPart != null) {
            openChat(intent.data!!.schemeSpecificPart!!, null)
            finish()
            return
        } else if (Intent.ACTION_SEND == intent.action && !intent.getStringExtra("address").isNullOrEmpty()) {
            // The full extras bundle goes to openChat along with the address.
            openChat(intent.getStringExtra("address")!!, intent.extras)
            finish()
            return
        }
        val view = layoutInflater.inflate(2131558454, null, false)
        // Bind the layout's views; the first missing one is reported by its id
        var missingId = 2131361879
        binding = run {
            val adLayout = ViewFinder.findChildViewById(missingId, view) as FrameLayout? ?: return@run null
            missingId = 2131361918
            // The Barrier, ImageView and Toolbar are looked up only to confirm they exist and are
            // not stored.
            ViewFinder.findChildViewById(missingId, view) as Barrier? ?: return@run null
            missingId = 2131361961
            val firstButton = ViewFinder.findChildViewById(missingId, view) as ImageButton? ?: return@run null
            missingId = 2131361990
            val secondButton = ViewFinder.findChildViewById(missingId, view) as ImageButton? ?: return@run null
            missingId = 2131361991
            val thirdButton = ViewFinder.findChildViewById(missingId, view) as ImageButton? ?: return@run null
            missingId = 2131362149
            val input = ViewFinder.findChildViewById(missingId, view) as EditText? ?: return@run null
            missingId = R.id.fragment_content_main
            val fragmentContainer = ViewFinder.findChildViewById(missingId, view) as FrameLayout? ?: return@run null
            missingId = 2131362353
            ViewFinder.findChildViewById(missingId, view) as ImageView? ?: return@run null
            missingId = 2131362646
            val childView = ViewFinder.findChildViewById(missingId, view) ?: return@run null
            missingId = R.id.toolbar_top
            ViewFinder.findChildViewById(missingId, view) as Toolbar? ?: return@run null
            w1_2(view as ConstraintLayout, adLayout, fragmentContainer, thirdButton, secondButton, input, firstButton, childView)
        } ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(missingId))
        setContentView(view)
        // The toolbar is fetched again because the binding does not keep it.
        val toolbar = findViewById<Toolbar>(R.id.toolbar_top)
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        // After re-creation the FragmentManager restores the fragment, so the existing one is
        // reused instead of stacking a second copy.
        val restoredFragment = supportFragmentManager.findFragmentById(R.id.fragment_content_main) as? ContactListFragment
        contactListFragment = restoredFragment ?: ContactListFragment().apply {
            Bundle().let {
                it.putInt("ARG_MODE", 1)
                arguments = it
            }
        }
        // The callback is assigned on both new and restored fragments, because a restored instance
        // is a new object.
        contactListFragment.resultCallback = CallbackDispatcher(this@RecipientInputActivity, 3)
        // The fragment is added only when none was restored on re-creation.
        if (restoredFragment == null) {
            supportFragmentManager.beginTransaction().add(R.id.fragment_content_main, contactListFragment).commit()
        }
        (binding.c as ImageButton).setOnClickListener(RecipientInputClickListener(this, 0))
        (binding.f as ImageButton).setOnClickListener(RecipientInputClickListener(this, 1))
        (binding.d as ImageButton).setOnClickListener(RecipientInputClickListener(this, 2))
        (binding.g as EditText).addTextChangedListener(InputTextWatcher(this, 1))
        // Sets the first button state for the empty or restored text before the user types.
        updateButtonVisibility()
        adContainer = binding.a as FrameLayout
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Request code 1 triggers a sync and a list refresh only on RESULT_OK.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            startService(Intent(this, SyncService::class.java))
            contactListFragment.refresh()
        }
        super.onActivityResult(requestCode, resultCode, data)
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        // A result for code 2 causes a sync whatever the grant results are, but only while the app
        // is not the default SMS app.
        if (requestCode == 2 && !app.isDefaultSmsApp()) {
            startService(Intent(this, SyncService::class.java))
            contactListFragment.refresh()
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    /**
     * The posted task runs on the UI thread after the current work, once the resumed views are in
     * place.
     */
    override fun onResume() {
        super.onResume()
        (binding.g as EditText).post(ChatTaskRunnable(this, 4))
    }

    /**
     * The first press clears non-empty text, and only a press with empty text leaves the screen.
     */
    override fun i() {
        if (!TextUtils.isEmpty((binding.g as EditText).text)) {
            (binding.g as EditText).setText(null)
            return
        }
        onBackPressed()
    }

    fun updateButtonVisibility() {
        // With any text, only the first button (binding.c) is shown; with empty text, one of the
        // other two is shown.
        val editLen = (binding.g as EditText).text.toString().length
        if (editLen > 0) {
            (binding.c as ImageButton).visibility = View.VISIBLE
            (binding.f as ImageButton).visibility = View.GONE
            (binding.d as ImageButton).visibility = View.GONE
        } else {
            (binding.c as ImageButton).visibility = View.GONE
            // This is true whenever the input type is not exactly TYPE_CLASS_PHONE, including a
            // phone type combined with extra flags.
            val keyboardVisible = (binding.g as EditText).inputType != InputType.TYPE_CLASS_PHONE
            (binding.f as ImageButton).visibility = if (keyboardVisible) View.VISIBLE else View.GONE
            (binding.d as ImageButton).visibility = if (keyboardVisible) View.GONE else View.VISIBLE
        }
    }
}
