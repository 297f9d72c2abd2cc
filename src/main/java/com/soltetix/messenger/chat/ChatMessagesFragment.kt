/*
 * Shows the messages of one conversation thread in a list, filled by a cursor loader over the
 * provider's thread URI. Each loader result goes through swapCursor, which hands the cursor to the
 * adapter, records the last row as lastContact and runs the shared scroll task. On the first load
 * inside a ChatActivity, onLoadFinished may also show a suggestion dialog or queue a suggestion
 * view, and inside a ThreadActivity it asks NotificationService to mark the thread as read. The
 * adapter is created in onViewCreated, so every use of it depends on that having run; search
 * stores matching row indices in matchPositions, and matchIndex names the current one.
 */
package com.soltetix.messenger.chat

import E3.w_2
import actions.EmojiAction
import android.content.ContentUris
import android.content.Intent
import android.content.IntentFilter
import android.database.Cursor
import android.os.Bundle
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import androidx.appcompat.app.AlertDialog
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.loader.app.LoaderManager
import androidx.loader.content.CursorLoader
import androidx.loader.content.Loader
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.j0_2
import androidx.recyclerview.widget.x_2
import base.DialogCloseAction
import base.HostActivity
import callbacks.StickerCallback
import com.soltetix.messenger.App
import com.soltetix.messenger.NotificationService
import com.soltetix.messenger.db.Provider
import com.soltetix.messenger.utils.ConversationContactCache
import conversation.ChatMessagesTask
import conversation.CloseAction
import conversation.EmojiCallback
import conversation.MessagesAdapter
import conversation.MessagesLayoutListener
import conversation.MessagesReceiver
import conversation.ThreadActivity
import app.databinding.ChatMessagesBinding
import handlers.StickerAction
import listeners.ClickAction
import app.db.Message2 as Message
import views.SuggestionView
import java.util.Date

class ChatMessagesFragment : Fragment(), LoaderManager.LoaderCallbacks<Cursor?> {
    /**
     * Non-null only between onCreateView and onDestroyView, so code that may run outside that
     * window reads it with safe calls.
     */
    internal var binding: ChatMessagesBinding? = null

    /**
     * Recomputed on every swapCursor: the message at the cursor's last row, or null when the
     * cursor is null or empty.
     */
    internal var lastContact: Message? = null
    /**
     * Stays true until the first non-null result reaches onLoadFinished with an activity attached,
     * so the suggestion checks run once per fragment instance.
     */
    internal var firstLoad = true

    /**
     * Assigned in onViewCreated; onActivityCreated, onDestroyView, reload, search and swapCursor
     * would throw UninitializedPropertyAccessException if they ran before it.
     */
    internal lateinit var adapter: MessagesAdapter
    /**
     * -1 means no remembered position; it is restored from saved state, saved again in
     * onSaveInstanceState, and reset to -1 by scheduleScroll and swapCursor.
     */
    internal var scrollPosition = -1
    internal var scrollOffset = 0

    /**
     * Holds adapter row indices whose body contains the query, in ascending order, because search
     * walks the cursor from the first row to the last.
     */
    internal val matchPositions = ArrayList<Int>()
    /**
     * Holds a row index, not an index into matchPositions, and is -1 when no match is selected;
     * getMatchLabel converts it to a 1-based rank.
     */
    internal var matchIndex = -1

    /**
     * One shared instance that swapCursor and an undelayed scheduleScroll run synchronously;
     * delayed scrolls post a new ChatMessagesTask instead.
     */
    internal val scrollRunnable = ChatMessagesTask(
        this,
        2
    )
    internal val scrollListener =
        x_2(
            this,
            1
        )
    /**
     * Registered for the SMS and MMS received actions in onStart, while downloadReceiver below
     * listens for download progress; onStop unregisters both, so each start/stop pair stays
     * balanced.
     */
    internal val smsReceiver =
        MessagesReceiver(
            this,
            1
        )
    internal val downloadReceiver =
        MessagesReceiver(
            this,
            0
        )

    /**
     * Returns early when no activity or view binding exists; otherwise it restores the scroll
     * state and wires the list's layout manager, adapter and listeners.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        val activity = activity ?: return
        val binding = binding ?: return

        // Missing keys fall back to -1 and 0, the same defaults the fields start with.
        scrollPosition =
            if (savedInstanceState != null && savedInstanceState.containsKey("ChatMessagesFragment.KEY_LAST_SCROLL_POSITION"))
                savedInstanceState.getInt("ChatMessagesFragment.KEY_LAST_SCROLL_POSITION")
            else -1
        scrollOffset =
            if (savedInstanceState != null && savedInstanceState.containsKey("ChatMessagesFragment.KEY_LAST_SCROLL_OFFSET"))
                savedInstanceState.getInt("ChatMessagesFragment.KEY_LAST_SCROLL_OFFSET")
            else 0

        binding.messagesList.layoutManager =
            LinearLayoutManager(activity)
        // The adapter already exists here because onViewCreated runs before onActivityCreated.
        binding.messagesList.adapter = adapter
        (binding.messagesList.itemAnimator as? j0_2)?.e =
            0
        // The list click listener is attached only when the host is a HostActivity.
        if (activity is HostActivity)
            binding.messagesList.setOnClickListener(
                ClickAction(
                    activity,
                    10
                )
            )
        binding.messagesList.addOnScrollListener(scrollListener)
        binding.messagesList.addOnLayoutChangeListener(
            MessagesLayoutListener(
                this,
                binding
            )
        )

        binding.messagesDateButton.setOnClickListener(
            ClickAction(
                this,
                11
            )
        )
    }

    /**
     * A missing bundle or key gives thread id 0; for id 42 the loader queries threadUri with 42
     * appended, leaving projection, selection and sort order to the provider.
     */
    override fun onCreateLoader(id: Int, args: Bundle?): Loader<Cursor?> {
        val threadId = args?.getLong("threadId") ?: 0L
        com.bumptech.glide.c_2.n(
            "ChatMessagesFragment.onCreateLoader",
            "Loading messages in thread $threadId"
        )
        return CursorLoader(
            requireContext(),
            ContentUris.withAppendedId(
                Provider.threadUri,
                threadId
            ), null, null, null, null
        )
    }

    /**
     * Inflates the layout, looks up the date button and the message list, and stores a
     * ChatMessagesBinding in binding before returning its root.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return layoutInflater.inflate(
            2131558534,
            container,
            false
        ).let {
            val view = it
            // the first view that is not found is reported
            var missingId = 2131362021
            val messagesDateButton =
                w_2.h(
                    2131362021,
                    view
                ) as ImageButton?
            if (messagesDateButton != null) {
                // The expected id moves forward only after the date button is found, so when both
                // views are missing the error names the button.
                missingId = 2131362599
                val messagesList =
                    w_2.h(
                        2131362599,
                        view
                    ) as RecyclerView?
                if (messagesList != null) {
                    // The root must be a ConstraintLayout; any other root type fails this cast
                    // with ClassCastException.
                    val messagesDate = view as ConstraintLayout
                    return@let ChatMessagesBinding().apply {
                        root = messagesDate
                        this.messagesDateButton = messagesDateButton
                        this.messagesList = messagesList
                    }
                }
            }
            throw NullPointerException(
                "Missing required view with ID: ".plus(
                    view.resources.getResourceName(missingId)
                )
            )
        }.also { binding = it }.root
    }

    /**
     * Releases the adapter's media player and clears playingId, so no playback outlives the view,
     * then drops the binding before the superclass call.
     */
    override fun onDestroyView() {
        adapter.mediaPlayer?.release()
        adapter.mediaPlayer = null
        adapter.playingId = 0

        binding = null

        super.onDestroyView()
    }

    override fun onLoadFinished(
        loader: Loader<Cursor?>,
        data: Cursor?
    ) {
        // A null cursor is logged and the adapter keeps its current data.
        if (data == null) {
            com.bumptech.glide.c_2.o(
                "ChatMessagesFragment.onLoadFinished",
                Exception("Loader ".plus(loader.id).plus(" returned no data"))
            )
            return
        }

        val activity = activity ?: return

        // The cursor is swapped in before counting, so the adapter already shows the new rows when
        // the checks below run.
        swapCursor(data)

        // A cursor that is already closed counts as empty.
        val count = if (data.isClosed) 0 else data.count

        // For an empty thread in a HostActivity, ChatMessagesTask is posted 50 ms later; nothing
        // is posted once the binding is gone.
        if (count == 0) {
            if (activity is HostActivity) {
                binding?.root?.postDelayed(
                    ChatMessagesTask(
                        this,
                        0
                    ), 50
                )
            }
        }

        if (firstLoad) {
            (activity as? ChatActivity)?.run {
                // When the launching intent carries text, an sms_body string or an EXTRA_STREAM
                // attachment, all of the suggestion logic is skipped.
                val hasIntentText = intent.getCharSequenceExtra(Intent.EXTRA_TEXT)
                    ?: intent.getStringExtra("sms_body")

                if (hasIntentText != null) return@run

                // check if external intent has an attached stream
                val intentData = intent.getParcelableExtra<Parcelable>(Intent.EXTRA_STREAM)

                if (intentData != null) return@run

                // Proceeds only when searchQuery as a whole matches Patterns.PHONE; a query such
                // as "hello" returns here.
                val isPhoneNumber = android.util.Patterns.PHONE.matcher(searchQuery).matches()

                if (!isPhoneNumber) return@run

                val f = getBannerView()

                // Thread with messages: an existing SuggestionView banner is cleared, and a
                // suggestion dialog may be shown instead.
                if (count > 0) {
                    if (app.prefs
                            .getCounter("counterChatBack") == 0
                    ) {
                        prepareBackAd("Chat")
                    }

                    if (f is SuggestionView) {
                        clearBanner(false)
                    }

                    val prefs = app.prefs
                    val showDialog = prefs.suggestionsEnabled()

                    if (showDialog) {
                        val sharedPrefs = app.prefs.prefs

                        // shown on at most 3 days and once per day
                        if (sharedPrefs.getInt("suggestDialogDaysShown", 0) < 3 &&
                            App.DATE_FORMAT.format(Date()) != sharedPrefs.getString("suggestDialogShown", null)
                        ) {
                            val rateView =
                                SuggestionView(this)

                            // A SuggestionView that sets itself to GONE gets no dialog, and the
                            // day counters are left unchanged.
                            if (rateView.visibility != View.GONE) {
                                val dialog = AlertDialog.Builder(
                                    this,
                                    0
                                )
                                    .setView(rateView)
                                    .show()

                                // The close, emoji and sticker handlers each receive the dialog,
                                // so they can act on it.
                                rateView.setOnClose(
                                    DialogCloseAction(
                                        dialog,
                                        1
                                    )
                                )
                                rateView.setOnEmoji(
                                    EmojiAction(
                                        11,
                                        dialog,
                                        this
                                    )
                                )
                                rateView.setOnSticker(
                                    StickerAction(
                                        1,
                                        dialog,
                                        this
                                    )
                                )

                                // Runs only after the dialog is shown: it adds one to the
                                // days-shown count and stores today's formatted date; after the
                                // third day the count is 3 and the limit check fails.
                                val prefsEditor = app.prefs.prefs

                                prefsEditor.edit()
                                    .putInt(
                                        "suggestDialogDaysShown",
                                        prefsEditor.getInt(
                                            "suggestDialogDaysShown",
                                            0
                                        ) + 1
                                    ).putString(
                                        "suggestDialogShown",
                                        App.DATE_FORMAT.format(Date())
                                    ).apply()
                            }
                        }
                    }

                    // Returns so that the inline suggestion path for empty threads does not also
                    // run.
                    return@run
                }

                // Empty thread: an inline SuggestionView is added only if neither the banner nor
                // any pending view is already one.
                if (f is SuggestionView) return@run

                // skip when a suggestion view is already shown
                var rateIsVisible = false
                for (view in pendingViews) {
                    if (view is SuggestionView) {
                        rateIsVisible = true
                        break
                    }
                }

                if (rateIsVisible) return@run

                val rateView =
                    SuggestionView(this)

                if (rateView.visibility != View.GONE) {
                    // Adds 50 dp of top padding converted to pixels; at density 2.0 that is 100
                    // px, and the fraction is truncated.
                    rateView.setPadding(
                        0,
                        (50 * rateView.resources.displayMetrics.density).toInt(),
                        0,
                        0
                    )

                    rateView.setOnClose(
                        CloseAction(
                            this,
                            3
                        )
                    )
                    rateView.setOnEmoji(
                        EmojiCallback(
                            this,
                            2
                        )
                    )
                    rateView.setOnSticker(
                        StickerCallback(
                            this,
                            2
                        )
                    )

                    // The ChatActivity decides whether the view is shown now or queued behind
                    // pending views.
                    showOrQueueView(rateView)
                }
            }

            // Cleared even when the block above returned early or the host is not a ChatActivity,
            // so the checks never repeat for this fragment.
            firstLoad = false
        }

        // startService can throw, for example when background service starts are not allowed; any
        // exception here is ignored, and the thread is not marked as read.
        if (activity is ThreadActivity) {
            try {
                activity.startService(
                    Intent(
                        activity,
                        NotificationService::class.java
                    )
                        .setAction("com.soltetix.messenger.ACTION_MARK_AS_READ")
                        .setData(
                            ContentUris.withAppendedId(
                                Provider.threadUri,
                                activity.currentThreadId
                            )
                        )
                )
            } catch (ignored: Exception) {
            }
        }
    }

    /**
     * swapCursor with null empties the adapter and skips the scroll task.
     */
    override fun onLoaderReset(loader: Loader<Cursor?>) =
        swapCursor(null)

    /**
     * Uses the same keys that onActivityCreated reads back.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putInt(
            KEY_LAST_SCROLL_POSITION,
            scrollPosition
        )
        outState.putInt(
            KEY_LAST_SCROLL_OFFSET,
            scrollOffset
        )
    }

    override fun onStart() {
        super.onStart()
        LocalBroadcastManager.getInstance(
            requireContext()
        )
            .registerReceiver(smsReceiver, IntentFilter().apply {
                addAction("com.soltetix.messenger.ACTION_SMS_RECEIVED")
                addAction("com.soltetix.messenger.ACTION_MMS_RECEIVED")
            })

        LocalBroadcastManager.getInstance(
            requireContext()
        )
            .registerReceiver(
                downloadReceiver,
                IntentFilter(
                    "com.soltetix.messenger.ResourceDownloadService.ACTION_DOWNLOAD_PROGRESS"
                )
            )
    }

    override fun onStop() {
        super.onStop()
        LocalBroadcastManager.getInstance(
            requireContext()
        ).unregisterReceiver(smsReceiver)

        LocalBroadcastManager.getInstance(
            requireContext()
        ).unregisterReceiver(downloadReceiver)
    }

    /**
     * Runs after onCreateView and before onActivityCreated, so every new view gets a new adapter.
     */
    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?
    ) {
        super.onViewCreated(
            view,
            savedInstanceState
        )
        adapter = MessagesAdapter(
            view.context,
            true,
            false,
            true
        )
    }

    /**
     * A positive id restarts loader 1 with that id, which leads to onCreateLoader and then
     * onLoadFinished; zero or a negative id only redraws the current rows, and setContact relies
     * on that.
     */
    fun reload(threadId: Long) {
        if (threadId > 0) {
            com.bumptech.glide.c_2.n(
                "ChatMessagesFragment.reload",
                "Restarting loader for thread $threadId"
            )

            LoaderManager.getInstance(this).restartLoader(
                1,
                Bundle().apply { putLong("threadId", threadId) },
                this
            )
        } else {
            adapter.notifyDataSetChanged()
        }
    }

    /**
     * A positive delay posts a new task and is dropped when there is no binding; zero or less
     * clears the remembered position and scrolls at once through the shared runnable.
     */
    fun scheduleScroll(delay: Long) {
        if (delay > 0) {
            binding?.root?.postDelayed(
                ChatMessagesTask(
                    this,
                    1
                ), delay
            )
        } else {
            scrollPosition = -1
            scrollRunnable.run()
        }
    }

    /**
     * Matching is case-insensitive with Locale.ROOT and needs at least 2 characters, so "ok"
     * searches while "o" or null clears the search; rows with no body never match.
     */
    fun search(query: String?): String {
        val loweredQuery =
            query?.lowercase(
                java.util.Locale.ROOT
            )

        matchPositions.clear()

        if (loweredQuery != null && loweredQuery.length >= 2) {
            adapter.cursor?.let { cursor ->
                val count = cursor.count

                for (index in 0 until count) {
                    if (!cursor.moveToPosition(index)) continue

                    Message(cursor)
                        .body?.lowercase(
                            java.util.Locale.ROOT
                        )
                        ?.let { text ->
                            if (text.contains(loweredQuery)) {
                                matchPositions.add(
                                    index
                                )
                            }
                        }
                }
            }

            // A current match that is still present is kept; otherwise the highest index is
            // selected, so with matches [3, 10, 17] and matchIndex 5 the list scrolls to row 17.
            if (matchPositions.isNotEmpty() && !matchPositions.contains(
                    matchIndex
                )
            ) {
                matchIndex = matchPositions.last()
                binding?.messagesList?.scrollToPosition(
                    matchIndex
                )
            }

            // The adapter receives the query in its original case.
            adapter.searchQuery = query
        } else {
            matchIndex = -1
            adapter.searchQuery = null
        }

        // The list is redrawn and the label is returned on every path.
        adapter.notifyDataSetChanged()
        return getMatchLabel()
    }

    /**
     * indexOf gives -1 when matchIndex is not a match, so the label reads "0 / n"; with matches
     * [3, 10, 17] and matchIndex 10 it reads "2 / 3".
     */
    fun getMatchLabel(): String =
        "${matchPositions.indexOf(matchIndex) + 1} / ${matchPositions.size}"

    fun setContact(contact: ConversationContactCache.Contact?) {
        adapter.contact = contact
        reload(0L)
    }

    /**
     * moveToLast leaves the cursor on its last row before the adapter takes it.
     */
    fun swapCursor(cursor: Cursor?) {
        lastContact =
            if (cursor?.moveToLast() == true)
                Message(cursor)
            else null
        val oldPosition = scrollPosition

        adapter.changeCursor(cursor)

        if (cursor != null) {
            // If no position was remembered before changeCursor and one was set during it, that
            // position is dropped, so the scroll task sees -1.
            if (oldPosition == -1 && scrollPosition != -1) {
                scrollPosition = -1
            }

            scrollRunnable.run()
        }

        (activity as? ChatActivity)?.updateQuickReplyVisibility()
        (activity as? ChatActivity)?.getChatInputFragment()
            ?.loadSubscriptions()
    }

    /**
     * These values must stay equal to the literal keys read in onActivityCreated, or restored
     * scroll state is lost.
     */
    companion object {
        internal const val KEY_LAST_SCROLL_POSITION =
            "ChatMessagesFragment.KEY_LAST_SCROLL_POSITION"
        internal const val KEY_LAST_SCROLL_OFFSET =
            "ChatMessagesFragment.KEY_LAST_SCROLL_OFFSET"
    }
}
