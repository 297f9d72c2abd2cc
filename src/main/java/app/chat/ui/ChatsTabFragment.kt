/*
 * Shows favourite messages in a list loaded by a CursorLoader, with an optional search bar for
 * stepping through matches. Inside FavouritesActivity it limits the list to that thread and tints
 * both bubbles; anywhere else it loads with thread id 0. onViewCreated builds the adapter and
 * starts loader 1. onLoadFinished then swaps the cursor, scrolls to the last row, switches between
 * the list and the empty view, and posts a delayed scroll task. positions and currentPosition are
 * shared with SearchNavClickListener for previous and next stepping. Voice results return through
 * onActivityResult into the search field.
 */
package app.chat.ui

import compat.ContextColors
import android.app.Activity
import android.content.Intent
import android.database.Cursor
import android.os.Bundle
import android.speech.RecognizerIntent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.loader.app.LoaderManager
import androidx.loader.app.LoaderManager.LoaderCallbacks
import androidx.loader.content.CursorLoader
import androidx.loader.content.Loader
import androidx.recyclerview.widget.LinearLayoutManager
import ads.TextFilterWatcher
import app.action.ClickDispatcher
import app.contacts.BaseTabFragment
import app.contacts.ConversationTabsFragment
import app.notify.AnalyticsEvent
import app.util.ChatsTabBinding
import app.helpers.AppUtils
import com.soltetix.messenger.R
import com.soltetix.messenger.chat.FavouritesActivity
import com.soltetix.messenger.utils.ConversationContactCache.Contact
import com.soltetix.messenger.utils.EmptyListView

class ChatsTabFragment : BaseTabFragment(0), LoaderCallbacks<Cursor> {

  override fun titleRes(): Int =
    R.string.favourites_tab_title

  override fun tabTitleRes(): Int =
    R.string.favourites_tab_title

  override fun iconRes(): Int =
    R.drawable.ic_star_border_white_24dp

  override fun analyticsEvent(): AnalyticsEvent =
    AnalyticsEvent.TabChats

  /**
   * Set in onCreateView and cleared in onDestroyView, so loader callbacks must null-check it.
   */
  var binding: ChatsTabBinding? = null

  /**
   * Assigned only in onViewCreated, yet onDestroyView and the loader callbacks use it directly.
   */
  lateinit var adapter: FavouritesRecyclerAdapter
  var query = ""

  /**
   * Match positions for search stepping, where -1 means no match is current; stepping next from -1
   * jumps to positions[0].
   */
  val positions = ArrayList<Int>()
  var currentPosition = -1

  override fun onCreateView(inflater: LayoutInflater,
                            container: ViewGroup?,
                            savedInstanceState: Bundle?): View? {
    return layoutInflater.inflate(R.layout.chats_tab, container, false).also {
      binding = ChatsTabBinding.bind(it)
    }
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)
    // Without a binding, nothing is set up and the loader is never started.
    val binding = binding ?: return
    val context = view.context
    val layoutManager = LinearLayoutManager(context)

    binding.recyclerView.let {
      it.layoutManager = layoutManager
      val activity = activity
      val threadId = if (activity is FavouritesActivity) {
        activity.threadId
      } else {
        null
      }
      // The third argument is true only outside FavouritesActivity.
      val adapter = FavouritesRecyclerAdapter((view.context), false, ((activity is FavouritesActivity)).not(), false).apply {
        if (threadId != null) {
          // An unknown contact falls back to one with empty fields.
          contact = AppUtils.getApp(view.context).conversationContactCache.getContact(threadId) ?: Contact("", "")
          val color = ContextColors.getColor(view.context, R.color.default_blue)
          highlightColor = color
          outgoingBubble.setColorFilter(color, android.graphics.PorterDuff.Mode.SRC_IN)
          incomingBubble.setColorFilter(color, android.graphics.PorterDuff.Mode.SRC_IN)
        }
      }
      it.adapter = adapter
      this.adapter = adapter
      // Loader id 1 is the id checked in onLoadFinished and onLoaderReset.
      LoaderManager.getInstance(this).initLoader(1, null, this)
    }

    // Search controls are wired only when the showSearch argument is true.
    if (arguments?.getBoolean("showSearch") == true) {
      binding.searchLayout.visibility = View.VISIBLE
      binding.searchField.addTextChangedListener(TextFilterWatcher(1, binding, this))
      binding.prevButton.setOnClickListener(SearchNavClickListener(this, 0))
      binding.nextButton.setOnClickListener(SearchNavClickListener(this, 1))
      binding.clearButton.let {
        // The clear and voice buttons swap on whether the field is empty: clear goes INVISIBLE and
        // keeps its space, while voice goes GONE.
        it.visibility = if (binding.searchField.text.isNullOrEmpty()) {
          View.INVISIBLE
        } else {
          View.VISIBLE
        }
        it.setOnClickListener(ClickDispatcher(binding, 12))
      }
      binding.voiceButton.let {
        it.visibility = if (binding.searchField.text.isNullOrEmpty()) {
          View.VISIBLE
        } else {
          View.GONE
        }
        it.setOnClickListener(SearchNavClickListener(this, 2))
      }
    }

    (parentFragment as? ConversationTabsFragment)?.let {
      // The list's parent view is given to the tabs fragment as the place for ads.
      it.adContainer = binding.recyclerView.parent as ViewGroup
      it.updateAdVisibility()
    }
  }

  override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
    // Request code 1 matches the voice intent sent by SearchNavClickListener, and only the first
    // recognition result fills the field.
    if (requestCode == 1 && resultCode == Activity.RESULT_OK && data != null) {
      binding?.searchField.let { searchField ->
        searchField?.setText(data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS)?.get(0))
      }
    } else {
      super.onActivityResult(requestCode, resultCode, data)
    }
  }

  override fun onDestroyView() {
    // Releasing the player and resetting playingId to 0 stops playback from outliving the view.
    adapter.let {
      it.mediaPlayer?.release()
      it.mediaPlayer = null
      it.playingId = 0
    }
    binding = null
    super.onDestroyView()
  }

  public override fun onCreateLoader(id: Int, args: Bundle?): Loader<Cursor> {
    val activity = activity
    return CursorLoader((requireContext()),
            AppUtils.favouritesUri(if (activity is FavouritesActivity) activity.threadId else 0L), null, null, null, null)
  }

  public override fun onLoaderReset(loader: Loader<Cursor>) {
    if (loader.id == 1) {
      // Drops the adapter's cursor when the loader's data is reset.
      adapter.swapCursor(null)
    }
  }

  public override fun onLoadFinished(loader: Loader<Cursor>, cursor: Cursor?) {
    binding?.let { ui ->
      if (loader.id == 1) {
        val recycler = ui.recyclerView
        cursor?.let { nonnullCursor ->
          adapter.swapCursor(nonnullCursor)
          recycler.scrollToPosition(nonnullCursor.count - 1)
        }
        // The list counts as empty when the cursor is null, closed or has no rows.
        val empty = cursor == null || cursor.isClosed || cursor.count == 0
        recycler.visibility = if (empty) View.GONE else View.VISIBLE
        val emptyView = ui.emptyView
        if (empty) {
          val activity = activity
          val threadId = if (activity is FavouritesActivity) {
            activity.threadId
          } else {
            0L
          }
          // Thread 0 means the general favourites list, which gets the start-chatting message.
          if (threadId == 0L) {
            emptyView.populate(R.drawable.empty_favourites, R.string.start_chatting, R.string.tap_chats_tab_link_query)
          } else {
            emptyView.populate(2131231078, R.string.tap_chats_tab_link_query, R.string.favourites_message_list_indicator)
          }
        } else {
          emptyView.hide()
        }
        // The scroll task runs 10 ms later, after the list has taken the new data.
        ui.root.postDelayed(ScrollToPositionTask(2, this, ui), 10)
      }
    }
  }
}
