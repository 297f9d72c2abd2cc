package com.soltetix.messenger.sticker

import android.os.Bundle
import androidx.appcompat.widget.Toolbar
import androidx.core.os.bundleOf
import app.notify.BaseActivity
import com.soltetix.messenger.R

/** The sticker store as its own screen: [EvbeRenFragment] with its grid and list buttons. */
class EvbeRenActivity : BaseActivity() {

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
    }
}
