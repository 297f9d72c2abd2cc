package com.soltetix.messenger.utils

import android.content.Context
import android.content.res.Configuration
import androidx.recyclerview.widget.GridLayoutManager

/** A grid with [portraitColumns] columns in portrait and [landscapeColumns] in landscape. */
class OrientationGridLayoutManager(context: Context, val portraitColumns: Int, val landscapeColumns: Int) :
    GridLayoutManager(context, columnsFor(context, portraitColumns, landscapeColumns)) {

    val columnCount: Int get() = spanCount

    private companion object {
        fun columnsFor(context: Context, portrait: Int, landscape: Int): Int =
            if (context.resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) landscape else portrait
    }
}
