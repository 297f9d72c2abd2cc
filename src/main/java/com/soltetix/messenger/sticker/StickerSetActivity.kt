package com.soltetix.messenger.sticker

import adapters.StickerAdapter
import app.notify.BaseActivity
import app.ui.callbacks.CallbackDispatcher
import com.bumptech.glide.Glide
import com.bumptech.glide.c_2
import com.soltetix.messenger.R
import com.soltetix.messenger.utils.OrientationGridLayoutManager
import com.soltetix.messenger.sticker.StickerSetBinding
import evberen.StickerSetActionListener
import evberen.StickerSetCallback
import app.chat.ui.ChatTaskRunnable
import android.app.Activity
import android.content.Intent
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.Menu
import android.view.View

class StickerSetActivity : BaseActivity() {
    companion object {
        const val defaultValue = 0
    }

    /**
     * Assigned in onCreate before anything reads it; onResume depends on it being set.
     */
    lateinit var stickerSet: StickerSet
    lateinit var binding: StickerSetBinding
    /**
     * Holds the cart item's action view, replaced on each onPrepareOptionsMenu; it is null until
     * the menu is first prepared, or when the item is missing.
     */
    var menuActionView: View? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = StickerSetBinding.inflate(layoutInflater)
        setContentView(binding.root)
        setSupportActionBar(binding.toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        binding.nestedScrollView.isNestedScrollingEnabled = false

        val stickerSetId = intent.getLongExtra("StickerSetActivity.EXTRA_STICKER_SET_ID", 0)
        // The screen finishes before the views are set up when no set matches the id, including
        // the default id 0, so onResume, which reads stickerSet, never runs.
        stickerSet = c_2.e(this).stickerManager.getStickerSet(stickerSetId) ?: return finish()

        // Takes the first sticker as the header image; the set's icon file is shown until it
        // loads, and instead of it for a set with no stickers.
        Glide.with(this)
            .load(stickerSet.stickers.firstOrNull()?.mediumUri)
            .placeholder(Drawable.createFromPath(stickerSet.iconUri.path))
            .into(binding.icon)

        binding.title.text = stickerSet.getLocalizedName()
        // A price of 0 shows the free label; any other value shows the raw number, so 30 appears
        // as "30".
        binding.price.text = if (stickerSet.price == 0) getString(R.string.stickersStoreValuePriceFree) else stickerSet.price.toString()
        binding.recyclerView.layoutManager = OrientationGridLayoutManager(this, 4, 8)
        // The adapter is sized by the sticker count, so a set with no stickers gives an empty
        // grid.
        binding.recyclerView.adapter = StickerAdapter(
            stickerSet.stickers.size, R.layout.sticker_set_sticker, -1, -1, CallbackDispatcher(this, 8)
        )
        binding.copyright.text = stickerSet.copyright
        binding.copyright.visibility = if (stickerSet.copyright.isNullOrEmpty()) View.GONE else View.VISIBLE

        if (stickerSet.copyrightUrl?.isNotEmpty() == true) {
            binding.copyright.setOnClickListener(StickerSetActionListener(this, 1))
        }
        binding.actionButton.setOnClickListener(StickerSetActionListener(this, 2))
        binding.secondaryButton.setOnClickListener(StickerSetActionListener(this, 3))

        prepareBackAd(null)
    }

    override fun onResume() {
        super.onResume()
        // Rebuilds the menu so onPrepareOptionsMenu reads the coin count again each time the
        // screen comes back.
        invalidateOptionsMenu()

        val stickerManager = c_2.e(this).stickerManager
        val stickerSetId = stickerSet.id
        val downloads = stickerManager.downloads
        // A set with an entry in downloads is shown as in progress, starting at 0.
        if (downloads.containsKey(stickerSetId)) {
            updateViews(0)
            val stickerSetCallback = StickerSetCallback(this, 1)
            // Checked again so the assignment only replaces an existing entry and never adds one
            // for a set that is not downloading.
            if (downloads.containsKey(stickerSetId)) {
                downloads[stickerSetId] = stickerSetCallback
            }
        } else {
            // With no download entry, 100 marks a downloaded set and -1 one not yet fetched.
            updateViews(if (stickerManager.isDownloaded(stickerSet)) 100 else -1)
        }

        if (app.isNetworkConnected()) {
            binding.recyclerView.adapter?.notifyDataSetChanged()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Request code 1 with an OK result posts ChatTaskRunnable mode 12 on the title view after
        // 100 ms, so it runs on the main thread once this callback has returned.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            binding.title.postDelayed(ChatTaskRunnable(this, 12), 100)
        }

        super.onActivityResult(requestCode, resultCode, data)
    }


    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        super.onCreateOptionsMenu(menu)
        menuInflater.inflate(R.menu.menu_sticker_cart, menu)
        return true
    }

    override fun onPrepareOptionsMenu(menu: Menu?): Boolean {
        val menuItem = menu?.findItem(R.id.actionStickerCart)
        // styleMenuItem gets the cart icon and the current coin count as text; the listener is
        // attached only when it returns a view.
        val appfree = styleMenuItem(this, menuItem,R.drawable.sticker_cart24dp,
                c_2.e(this).prefs.coins.toString())
        appfree?.setOnClickListener(StickerSetActionListener(this, 0))
        menuActionView = menuItem?.actionView

        return super.onPrepareOptionsMenu(menu)
    }

    // progress: -1 when not downloaded, 0..99 while downloading, 100 when downloaded
    fun updateViews(progress: Int) {
        // Example: offline with -1 hides everything except noInternetView, while offline with 100
        // keeps the icon, title, action button and grid.
        val isNetworkConnected = app.isNetworkConnected()
        // Progress 40 counts as in progress, so online it shows the bar and the downloading status
        // and hides the price and secondary button.
        val isInProgress = progress > -1 && progress < 100
        val isCompleted = progress == 100

        binding.icon.visibility = if (isNetworkConnected || isCompleted) View.VISIBLE else View.GONE
        binding.title.visibility = if (isNetworkConnected || isCompleted) View.VISIBLE else View.GONE
        binding.progressBar.progress = progress
        binding.status.text = if (isInProgress) getString(R.string.stickerDownloading) else if (isCompleted) getString(R.string.stickerDownloaded) else null
        // Status shows only when online and only for in-progress or completed sets, since
        // otherwise its text is null.
        binding.status.visibility = if (isNetworkConnected && binding.status.text != null) View.VISIBLE else View.GONE
        binding.price.visibility = if (isNetworkConnected && !isCompleted && !isInProgress) View.VISIBLE else View.GONE
        binding.actionButton.visibility = if (isCompleted) View.VISIBLE else View.GONE
        binding.secondaryButton.visibility = if (isNetworkConnected && !isCompleted && !isInProgress) View.VISIBLE else View.GONE
        binding.progressBar.visibility = if (isNetworkConnected && isInProgress) View.VISIBLE else View.GONE
        binding.recyclerView.visibility = if (isNetworkConnected || isCompleted) View.VISIBLE else View.GONE
        binding.noInternetView.visibility = if (isNetworkConnected || isCompleted) View.GONE else View.VISIBLE
    }
}
