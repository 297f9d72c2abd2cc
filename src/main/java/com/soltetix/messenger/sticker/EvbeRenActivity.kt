package com.soltetix.messenger.sticker

import android.content.IntentFilter
import android.os.Bundle
import androidx.appcompat.widget.Toolbar
import androidx.core.os.bundleOf
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import app.action.EventReceiver
import app.notify.BaseActivity
import app.refresh.Refreshable
import app.sms.ChannelSetup
import com.soltetix.messenger.R

/**
 * The sticker store as its own screen: [EvbeRenFragment] with its grid and list buttons. It asks for
 * the store's sets (the resource server's stickersets zip) and lists them again once downloaded.
 */
class EvbeRenActivity : BaseActivity(), Refreshable {
    private val downloadReceiver = EventReceiver(this, 5)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.evberen_activity)
        setSupportActionBar(requireViewById<Toolbar>(R.id.toolbar))
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        setTitle(R.string.fragment_sticker_title)
        if (savedInstanceState == null) {
            val fragment = EvbeRenFragment()
            fragment.arguments = bundleOf("StickerBrowseFragment.EXTRA_MODE" to "buttons")
            supportFragmentManager.beginTransaction().add(R.id.container, fragment).commit()
        }
        LocalBroadcastManager.getInstance(this).registerReceiver(downloadReceiver,
            IntentFilter("com.soltetix.messenger.ResourceDownloadService.ACTION_DOWNLOAD_PROGRESS"))
        ChannelSetup.startResourceDownload(this, "stickersets.{packageName}.zip")
    }

    override fun onDestroy() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(downloadReceiver)
        super.onDestroy()
    }

    override fun refresh() {
        (supportFragmentManager.findFragmentById(R.id.container) as? EvbeRenFragment)?.updateList()
    }
}
