/*
 * Lists the device's contacts that have a phone number and lets the user pick some to invite.
 * onCreate reads the mode and minimum from the intent, builds the binding, attaches an
 * InviteFriendsAdapter and starts loader 1, whose cursor onLoadFinished swaps into that adapter
 * and onLoaderReset clears. updateSelectionCount shows the number of picks against minCount and
 * gates the invite button, and sendInvites adds the picks to the invited IDs in app.prefs.
 */
package com.soltetix.messenger.premium

import ads.BaseCursorAdapter
import app.action.ClickDispatcher
import android.database.Cursor
import android.os.Bundle
import android.provider.ContactsContract
import android.widget.Button
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.widget.InviteFriendsBinding
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.loader.app.LoaderManager
import androidx.loader.content.Loader
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.soltetix.messenger.R
import com.soltetix.messenger.utils.EmptyListView
import app.notify.BaseActivity
import premium.InviteFriendsAdapter
import app.util.StreamUtils
import app.util.IoUtils as ViewFinder
import java.util.ArrayList
import java.util.Locale

class InviteFriendsActivity : BaseActivity(), LoaderManager.LoaderCallbacks<Cursor> {

    companion object {
        const val defaultMode = 0
    }
    
    lateinit var binding: InviteFriendsBinding
    
    var rewardMode = true
    var minCount = 5
    
    /**
     * Snapshot of the stored invited IDs taken at creation; sendInvites does not refresh it.
     */
    lateinit var contactIds: Array<Long>
    /**
     * sendInvites does not clear this list, so calling it twice stores the same IDs again.
     */
    val selectedContacts = ArrayList<Long>()
    
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        
        rewardMode = intent.getBooleanExtra("com.soltetix.messenger.premium.EXTRA_MODE_REWARD", true)
        minCount = intent.getIntExtra("com.soltetix.messenger.premium.EXTRA_MIN_COUNT", 5)
        
        contactIds = app.prefs.invitedContactIds.toTypedArray()
        
        val view = layoutInflater.inflate(2131558441, null, false)

        // Fails the same way a generated binding does when the layout lacks a required view
        fun missingView(id: Int): Nothing =
            throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(id))

        val inviteButton = ViewFinder.findChildViewById<Button>(2131362023, view) ?: missingView(2131362023)
        ViewFinder.findChildViewById<ImageView>(2131362334, view) ?: missingView(2131362334)
        ViewFinder.findChildViewById<ConstraintLayout>(2131362403, view) ?: missingView(2131362403)
        val progressBar = ViewFinder.findChildViewById<ProgressBar>(2131362586, view) ?: missingView(2131362586)
        val contactList = ViewFinder.findChildViewById<RecyclerView>(2131362599, view) ?: missingView(2131362599)
        val countText = ViewFinder.findChildViewById<TextView>(2131362767, view) ?: missingView(2131362767)
        ViewFinder.findChildViewById<TextView>(2131362783, view) ?: missingView(2131362783)
        val headerText = ViewFinder.findChildViewById<TextView>(2131362784, view) ?: missingView(2131362784)
        val toolbar = ViewFinder.findChildViewById<Toolbar>(2131362857, view) ?: missingView(2131362857)
        val emptyView = ViewFinder.findChildViewById<EmptyListView>(2131362897, view) ?: missingView(2131362897)

        val root = view as ConstraintLayout
        binding = InviteFriendsBinding(root, inviteButton, progressBar, contactList, countText, headerText, toolbar, emptyView)
        setContentView(root)
        
        setSupportActionBar(binding.toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        
        binding.inviteButton.setOnClickListener(ClickDispatcher(this, 20))
        
        // Upper-cases with the device's default locale, so the result follows that locale's case
        // rules.
        binding.header.text = binding.header.text.toString().uppercase(Locale.getDefault())
        
        val layoutManager = LinearLayoutManager(this)
        binding.contactList.layoutManager = layoutManager
        
        val adapter = InviteFriendsAdapter(this)
        binding.contactList.adapter = adapter
        
        // Started only after binding is set, because the loader callbacks reach the list and empty
        // view through it; LoaderManager reuses loader 1 if it already exists.
        LoaderManager.getInstance(this).initLoader(1, null, this)
        
        updateSelectionCount()
        prepareBackAd(null)
    }
    
    override fun onCreateLoader(id: Int, args: Bundle?): Loader<Cursor> {
        // HAS_PHONE_NUMBER=1 keeps only contacts with at least one phone number.
        return StreamUtils.queryContacts(this, ContactsContract.Contacts.HAS_PHONE_NUMBER + "=1", null, 12)
    }
    
    override fun onLoadFinished(loader: Loader<Cursor>, data: Cursor?) {
        // A null cursor is ignored, leaving whatever the adapter showed before.
        if (data != null) {
            // The new cursor reaches the adapter only if it is a BaseCursorAdapter; otherwise the
            // safe cast skips the swap without error.
            val contactCursor = StreamUtils.toMatrixCursor(data, null)
            (binding.contactList.adapter as? BaseCursorAdapter)?.swapCursor(contactCursor)
            
            // The empty view is filled only when there are no rows, and hidden again when a later
            // load has rows.
            if (contactCursor.count == 0) {
                binding.emptyView.populate(
                    R.drawable.ic_settings,
                    R.string.message_list_empty1,
                    R.string.message_list_empty2
                )
            } else {
                binding.emptyView.hide()
            }
        }
    }
    
    override fun onLoaderReset(loader: Loader<Cursor>) {
        (binding.contactList.adapter as? BaseCursorAdapter)?.swapCursor(null)
    }
    
    /** Remembers the chosen contacts as invited. */
    fun sendInvites() {
        // Plain concatenation keeps duplicates: if ID 7 is already stored and picked again, the
        // saved list holds 7 twice.
        app.prefs.invitedContactIds = ArrayList(app.prefs.invitedContactIds + selectedContacts)
    }

    fun updateSelectionCount() {
        binding.countText.text = "${selectedContacts.size}/$minCount"
        // In reward mode the count must reach minCount and be at least 1, so with minCount 5 and 4
        // picks the label reads 4/5 and the button stays disabled, and minCount 0 still needs one
        // pick; otherwise any single pick enables it.
        val canInvite = if (rewardMode) selectedContacts.size >= minCount && selectedContacts.size >= 1 else selectedContacts.size >= 1
        binding.inviteButton.isEnabled = canInvite
    }
}
