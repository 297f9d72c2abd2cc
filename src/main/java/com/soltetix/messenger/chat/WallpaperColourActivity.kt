package com.soltetix.messenger.chat

import ads.SelectionAdapter
import android.os.Bundle
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.notify.BaseActivity
import com.soltetix.messenger.R

/**
 * Picks a wallpaper colour from a grid (a row per colour, its four alpha steps across); the
 * chosen colour goes back as "com.soltetix.messenger.chat.EXTRA_COLOUR".
 */
class WallpaperColourActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.wallpapercolour_activity)
        setSupportActionBar(requireViewById<Toolbar>(R.id.toolbar))
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        setTitle(R.string.wallpaper_colour_title)
        val grid = requireViewById<RecyclerView>(R.id.recyclerView)
        grid.layoutManager = GridLayoutManager(this, 4)
        grid.adapter = SelectionAdapter(this, (8 * resources.displayMetrics.density).toInt())
    }
}
