/*
 * Shows a grid of the media messages in one thread. A CursorLoader queries that thread's URI for
 * rows with transport_type 1, or transport_type 4 with a non-null mms_type. Each finished load
 * swaps the cursor into MediaAdapter and toggles between the list and the empty view. Loader id 1
 * links initLoader to both callbacks. On destroy, the adapter's player is released before super
 * runs.
 */
package com.soltetix.messenger.chat

import android.content.ContentUris
import android.database.Cursor
import android.os.Bundle
import android.view.View
import androidx.loader.app.LoaderManager
import androidx.loader.content.CursorLoader
import androidx.loader.content.Loader
import app.notify.BaseActivity
import com.soltetix.messenger.R
import com.soltetix.messenger.db.Provider
import com.soltetix.messenger.utils.EmptyListView
import com.soltetix.messenger.utils.OrientationGridLayoutManager
import databinding.MediaBinding
import media.MediaAdapter

class MediaActivity : BaseActivity(),
    LoaderManager.LoaderCallbacks<Cursor> {

    lateinit var binding: MediaBinding

    /**
     * Read from the thread_id extra; when the extra is absent it stays 0 and the query URI ends in
     * /0.
     */
    var threadId: Long = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = MediaBinding.inflate(layoutInflater)
        setContentView(binding.root)

        setSupportActionBar(binding.toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        threadId = intent.getLongExtra("thread_id", 0)

        val gridLayoutManager = OrientationGridLayoutManager(this, 3, 5)

        binding.recyclerView.layoutManager = gridLayoutManager
        binding.recyclerView.adapter = MediaAdapter(this)

        // Id 1 is the only loader, and both callbacks ignore any other id.
        LoaderManager.getInstance(this).initLoader(1, null, this)

        adContainer = binding.adContainer
        prepareBackAd(null)
    }

    override fun onCreateLoader(id: Int, args: Bundle?): Loader<Cursor> {
        return CursorLoader(
            this,
            ContentUris.withAppendedId(Provider.threadUri, threadId),
            null,
            "transport_type=1 OR (transport_type=4 AND mms_type IS NOT NULL)",
            null,
            null
        )
    }

    override fun onLoadFinished(loader: Loader<Cursor>, data: Cursor?) {
        if (loader.id == 1) {
            if (data != null) {
                // Checked before the swap: an adapter with no cursor means this is the first data,
                // and only then does the list jump to the last row; later reloads keep the user's
                // scroll position.
                val isFirstLoad = (binding.recyclerView.adapter as MediaAdapter).cursor == null

                (binding.recyclerView.adapter!! as MediaAdapter).swapCursor(data)

                if (isFirstLoad) {
                    binding.recyclerView.scrollToPosition(data.count - 1)
                }
            }

            // A closed or null cursor counts as empty, which shows the zero-state view and hides
            // the list.
            val count = if (data != null && !data.isClosed) data.count else 0

            binding.recyclerView.visibility = if (count == 0) View.GONE else View.VISIBLE

            if (count == 0) {
                binding.emptyView.populate(
                    R.drawable.zero_state,
                    R.string.media_zero_state_title,
                    R.string.media_zero_state_subtitle
                )
            } else {
                binding.emptyView.hide()
            }
        }
    }

    override fun onLoaderReset(loader: Loader<Cursor>) {
        // Clears the adapter's cursor when the loader is reset.
        if (loader.id == 1) {
            (binding.recyclerView.adapter!! as MediaAdapter).swapCursor(null)
        }
    }

    /**
     * Frees the adapter's player and clears its video state before the activity goes away.
     */
    override fun onDestroy() {
        val mediaAdapter = binding.recyclerView.adapter as? MediaAdapter
        mediaAdapter?.player?.release()
        mediaAdapter?.player = null
        mediaAdapter?.currentVideoUri = null

        super.onDestroy()
    }

}
