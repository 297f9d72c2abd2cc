/*
 * Drives the message input bar of a chat screen: it binds the input layout, wires each button to a
 * listener, tints icons by the host's keyboard state, picks the SIM to send from, and carries
 * unsent text across sessions as a stored message of type 3. The view binding lives from
 * onCreateView to onDestroyView, and each method that touches views checks it for null, so view
 * updates are skipped outside that window. onViewCreated runs loadSubscriptions, which fills
 * subscriptionInfos before selectSubscription reads it. onPause writes a draft row when the
 * activity finishes, and the cursor loader callbacks later read one such row back into the field
 * and delete it.
 */
package com.soltetix.messenger.chat

import app.action.GeocodeResultTask
import app.dialog.DraftMessage
import ads.ClickHandler
import adapters.ClickListener
import android.app.Activity
import android.content.ContentUris
import android.content.ContentValues
import android.content.Intent
import android.database.Cursor
import android.os.Build
import android.os.Bundle
import android.provider.Telephony
import android.speech.RecognizerIntent
import android.telephony.SubscriptionInfo
import android.text.InputType
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.loader.app.LoaderManager.LoaderCallbacks
import androidx.loader.content.CursorLoader
import androidx.loader.content.Loader
import com.bumptech.glide.c_2
import com.soltetix.messenger.R
import com.soltetix.messenger.db.Provider
import com.soltetix.messenger.utils.ImeEditText
import app.chat.ui.ChatBaseActivity
import app.chat.ui.ChatInputCallbacks
import app.chat.ui.ChatInputClickListener
import app.chat.ui.ChatTaskRunnable
import app.chat.ui.InputTextWatcher
import app.db.Message2
import app.notify.AnalyticsEvent
import app.notify.KeyboardActivity
import app.util.ChatInputBinding

class ChatInputFragment : Fragment(), LoaderCallbacks<Cursor> {

    /**
     * Color applied by updateIconTints; it stays 0 until assigned.
     */
    var tintColor = 0

    var binding: ChatInputBinding? = null

    // SIM
    lateinit var subscriptionInfos: ArrayList<SubscriptionInfo?>
    /**
     * -1 stands for no particular SIM; selectSubscription sets it from the chosen entry, and a
     * null entry gives -1.
     */
    var subscriptionId = -1
    /**
     * Once loadSubscriptions sets this true, later calls skip SIM restoration and its
     * selectSubscription call entirely.
     */
    var draftRestored = false

    val editText: ImeEditText?
        get() {
            return binding?.editText
        }

    val inputText: String
        get() {
            val editText = editText
            return editText?.text?.toString() ?: ""
        }

    /**
     * Moves the cursor to the end of the new text; does nothing while no view exists, so text set
     * before onCreateView or after onDestroyView is lost.
     */
    fun setInputText(value: String) {
        val binding = binding
        if (binding != null) {
            val editText = binding.editText
            editText.setText(value)
            editText.setSelection(editText.text!!.length)
        }
    }

    // Whether the conversation is marked unread; a send clears it.
    private var unreadMark = false

    fun setMarkedUnread(marked: Boolean) {
        unreadMark = marked
    }

    fun setSecondaryViewVisible(visible: Boolean) {
        binding?.chatInputClear?.visibility = if (visible) View.VISIBLE else View.GONE
    }

    /** A blocked chat takes no input. */
    fun setBlocked(blocked: Boolean) {
        binding?.editText?.isEnabled = !blocked
    }

    override fun onCreateView(inflater: LayoutInflater, parent: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = layoutInflater.inflate(R.layout.fragment_chat_input, parent, false)
        binding = ChatInputBinding.bind(view)
        return view
    }

    override fun onDestroyView() {
        // Dropping the binding here keeps the fragment from holding the old view tree; every later
        // view access goes through a null check.
        binding = null
        super.onDestroyView()
    }

    fun loadSubscriptions() {
        val app = (activity as? ChatActivity)?.app
        subscriptionInfos = ArrayList<SubscriptionInfo?>(app?.getActiveSubscriptions() ?: emptyList())
        // A null placeholder at index 0 stands for the multi-SIM choice; selectSubscription counts
        // it as skip when working out the icon.
        if ((activity as? ChatActivity)?.pendingThreadId != null) subscriptionInfos.add(0, null)
        if (Build.VERSION.SDK_INT >= 22 && !draftRestored) {
            // restore selected SIM
            var subscriptionId = app?.prefs?.subscriptionId
            // Only when the stored preference is -1 and keepSelectedSim is off, or there is no
            // app, is the SIM taken from message history.
            if (subscriptionId != null && subscriptionId == -1 && (app == null || !app.prefs.keepSelectedSim)) {
                val cursor = (activity as? ChatBaseActivity)?.getChatMessagesFragment()?.adapter?.cursor
                if (cursor != null) {
                    var lastSubscriptionId = -1
                    // Parking the cursor past the last row lets moveToPrevious visit rows from
                    // last to first, so the loop stops at the last row whose type is 0 or 1 and
                    // takes its subId.
                    cursor.moveToPosition(cursor.count)
                    while (cursor.moveToPrevious()) {
                        val message = Message2(cursor)
                        if (message.type == 0 || message.type == 1) {
                            draftRestored = true
                            lastSubscriptionId = message.subId
                            break
                        }
                    }
                    subscriptionId = lastSubscriptionId
                } else {
                    // With no cursor the id becomes null; the match below then compares
                    // it?.subscriptionId with null, which is true for the null placeholder, so
                    // that entry is chosen if present.
                    subscriptionId = null
                }
            }
            var mainSubscriptionInfo = subscriptionInfos.firstOrNull { it?.subscriptionId == subscriptionId }
            if (mainSubscriptionInfo == null) {
                // An unmatched id, such as -1 with no entry of that id, falls back to the list's
                // first entry, which is the placeholder when one was added.
                mainSubscriptionInfo = subscriptionInfos.firstOrNull()
            }
            selectSubscription(mainSubscriptionInfo, false)
        }
    }

    fun selectSubscription(subscriptionInfo: SubscriptionInfo?, showToast: Boolean) {
        subscriptionId = subscriptionInfo?.subscriptionId ?: -1

        // View
        var skip = 0
        if (subscriptionInfos.size > 0 && subscriptionInfos[0] == null) skip = 1
        // The icon is the base SIM drawable id plus the entry's position minus skip. Example: list
        // [null, simA, simB] gives skip 1, so simB at index 2 maps to base + 1; a null entry uses
        // the multiple-SIM icon.
        val iconRes = if (subscriptionInfo == null) R.drawable.ic_sim_card_multiple_outline_24dp else R.drawable.ic_sim_card_outline_24dp + subscriptionInfos.indexOf(subscriptionInfo) - skip
        val binding = binding
        binding?.chatInputSim?.setImageResource(iconRes)

        // toast
        if (showToast) {
            val name = if (subscriptionInfo != null) subscriptionInfo.displayName else null
            // A null entry or a missing display name falls back to the multiple_sim string.
            Toast.makeText(requireContext(), name ?: getString(R.string.multiple_sim), Toast.LENGTH_SHORT).show()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Nothing is wired when the view was not bound.
        val binding = this.binding ?: return

        // cancel
        binding.cancel.setOnClickListener(ClickListener(1))

        // text watcher
        val inputTextWatcher = InputTextWatcher(this, 0)
        binding.editText.addTextChangedListener(inputTextWatcher)

        // This must run before any selectSubscription call, since subscriptionInfos is lateinit
        // and selectSubscription reads it.
        loadSubscriptions()

        // SIM (In DualSim mode)
        val simChooser = binding.chatInputSim
        if (Build.VERSION.SDK_INT >= 22) {
            simChooser.setOnClickListener(ChatInputClickListener(this, 2))
        }

        val addMedia = binding.chatInputAddMedia
        // Toggles between keyboard state 4 and 0.
        addMedia.setOnClickListener { (activity as? KeyboardActivity)?.run { setKeyboardState(if (keyboardState == 4) 0 else 4) } }
        binding.translateButton.setOnClickListener(ChatInputClickListener(this, 3))
        binding.cameraButton.setOnClickListener { (activity as? ChatBaseActivity)?.launchCamera() }
        binding.micButton.setOnClickListener(ChatInputClickListener(this, 4))

        simChooser.visibility = View.GONE
        binding.floatMap.setOnClickListener(ChatInputClickListener(this, 4))

        binding.pinView.setOnClickListener(ClickHandler(11, this, view))

        // schedule
        binding.chatInputSchedule.setOnClickListener(ChatInputClickListener(this, 5))

        binding.geo.setOnClickListener(ChatInputClickListener(this, 6))
        // the attachment menu (keyboard state 4), opened and closed like the sticker panel
        binding.chatInputMode.setOnClickListener { (activity as? KeyboardActivity)?.run { setKeyboardState(if (keyboardState != 4) 4 else 1) } }

        // send
        binding.sendFloat.setOnClickListener(ClickHandler(12, binding, this))
        if (c_2.e(view.context).uiSettings.isEmojiButtonEnabled) {
            binding.btnOpenEmoji.setOnClickListener(ChatInputClickListener(this, 0))
        } else {
            binding.btnOpenEmoji.visibility = View.GONE
        }

        val args = arguments
        if (args != null) {
            val hint = args.getString(ARG_HINT)
            if (hint != null) {
                binding.editText.hint = hint
            }
        }

        // ImeEditText
        binding.editText.setOnClickListener(ChatInputClickListener(this, 1))
        binding.editText.richContentListener = ChatInputCallbacks(this, 0)

        // These flags keep the keyboard from switching to a full-screen extract editor, for
        // example in landscape.
        val imeOptions = EditorInfo.IME_FLAG_NO_EXTRACT_UI or EditorInfo.IME_FLAG_NO_FULLSCREEN
        binding.editText.imeOptions = imeOptions

        val inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_CAP_SENTENCES
        binding.editText.setRawInputType(inputType)

        view.postDelayed(GeocodeResultTask(this, 14, view, binding), 10L)
    }

    fun updateIconTints() {
        val activity = activity ?: return
        val binding = binding ?: return
        val mode = (activity as? KeyboardActivity)?.keyboardState ?: 0
        val editable = binding.editText.text
        val send = binding.sendFloat
        // Tints by keyboard state: send is tinted whenever there is text or the state is 0, 1 or
        // 2; emoji in 0, 1 or 3; the mode icon in 0, 1 or 4; the map button in 0 or 1. Example:
        // state 4 with an empty field leaves send and emoji untinted but tints the mode icon. The
        // remaining icons always take tintColor.
        if (editable != null && editable.length > 0 || mode == 0 || mode == 1 || mode == 2) {
            send.setColorFilter(tintColor)
        } else {
            send.setColorFilter(null)
        }
        val emoji = binding.btnOpenEmoji
        if (mode != 0 && mode != 1 && mode != 3) {
            emoji.setColorFilter(null)
        } else {
            emoji.setColorFilter(tintColor)
        }
        val modeIcon = binding.chatInputMode
        if (mode != 0 && mode != 1 && mode != 4) {
            modeIcon.setColorFilter(null)
        } else {
            modeIcon.setColorFilter(tintColor)
        }
        val btnMap = binding.floatMap
        if (mode != 0 && mode != 1) {
            btnMap.setColorFilter(null)
        } else {
            btnMap.setColorFilter(tintColor)
        }
        binding.pinView.setColorFilter(tintColor)
        binding.geo.setColorFilter(tintColor)
        binding.chatInputAddMedia.setColorFilter(tintColor)
        binding.chatInputSim.setColorFilter(tintColor)
        binding.chatInputClear.setTextColor(tintColor)
    }

    override fun onCreateLoader(id: Int, args: Bundle?): Loader<Cursor> {
        val to = if (args == null) "" else args.getString("number") ?: ""
        // Asks for rows of type 3 with the given address; appending LIMIT 1 to the sort order
        // makes the query return only the earliest by date. A missing number argument queries an
        // empty address.
        return CursorLoader(requireContext(), Provider.messageUri, null, "address=? AND type=3", arrayOf(to), "date LIMIT 1")
    }

    override fun onLoadFinished(loader: Loader<Cursor>, cursor: Cursor?) {
        // A fresh cursor sits before its first row, so moveToNext reads the first and only row.
        if (cursor != null && cursor.moveToNext()) {
            val message = Message2(cursor)
            val draft = message.body
            setInputText(draft ?: "")
            val activity = activity
            if (activity != null) {
                val deleteUri = ContentUris.withAppendedId(Provider.messageUri, message.messageId)
                // Deleting the row after copying its body stops the same draft from being restored
                // again.
                activity.contentResolver.delete(deleteUri, null, null)
                if (activity is ChatBaseActivity) {
                    binding?.root?.postDelayed(ChatTaskRunnable(activity, 0), 500L)
                }
            }
        }
    }

    override fun onLoaderReset(loader: Loader<Cursor>) {}

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == REQUEST_CODE_SPEECH_TO_TEXT && resultCode == Activity.RESULT_OK && data != null) {
            val matches = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS)
            // Only the first recognition match is used, and it replaces any typed text.
            if (matches != null && matches.size > 0) {
                val text = matches[0]
                setInputText(text)
            }
            // This runs for every OK result with data, even when no match came back.
            context?.let { c_2.q(it, AnalyticsEvent.SpeechToText) }
        }
        super.onActivityResult(requestCode, resultCode, data)
    }

    override fun onPause() {
        super.onPause()
        val activity = activity as? ChatBaseActivity ?: return

        // save draft
        val input = inputText
        // A draft is kept only when the activity is finishing and the text has more than
        // whitespace; a plain pause saves nothing.
        if (!input.isBlank() && activity.isFinishing) {
            // A thread id of 0 means there is no thread to attach the draft to, so nothing is
            // saved.
            if (activity.currentThreadId != 0L) {
                val contentValues = ContentValues(10)
                contentValues.put(Telephony.TextBasedSmsColumns.ADDRESS, activity.searchQuery)
                contentValues.put(Telephony.TextBasedSmsColumns.DATE, System.currentTimeMillis())
                contentValues.put(Telephony.TextBasedSmsColumns.READ, 1)
                contentValues.put(Telephony.TextBasedSmsColumns.BODY, input)
                // Type 3 is the same type onCreateLoader queries, so this row is what a later load
                // can restore.
                contentValues.put(Telephony.TextBasedSmsColumns.TYPE, 3)
                contentValues.put("transport_type", 0)
                // The row is inserted under the thread's id appended to threadUri.
                val uri = ContentUris.withAppendedId(Provider.threadUri, activity.currentThreadId)
                activity.contentResolver.insert(uri, contentValues)
            }
        }
    }

    companion object {
        const val ARG_HINT = "hint"
        /**
         * Matched in onActivityResult to pick out the speech result.
         */
        private const val REQUEST_CODE_SPEECH_TO_TEXT = 1
    }

    // draft
    var inputHelper: DraftMessage? = null
    var draftId: Long = 0

    /** When the last typing notice went to the Telegram chat. */
    var lastTypingTime = 0L

    val hideKeyboardAction = ChatTaskRunnable(this, 1)
}
