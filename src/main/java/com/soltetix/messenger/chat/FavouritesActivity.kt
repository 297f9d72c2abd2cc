/*
 * Opens the favourites screen: it inflates a layout, looks up its bottom frame, fragment container
 * and toolbar, and builds a ToolbarBinding from them. The toolbar becomes the action bar with up
 * navigation and a title from resources, and the thread_id extra is kept in threadId.
 * FavouritesFragment is added to the container only on a fresh start, and the bottom frame becomes
 * adContainer. If any of the three views is missing, a NullPointerException names the first one
 * not found.
 */
package com.soltetix.messenger.chat

import E3.w_2
import android.os.Bundle
import android.widget.FrameLayout
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import app.notify.AnalyticsEvent
import app.notify.BaseActivity
import conversation.FavouritesFragment
import layouts.ToolbarBinding

class FavouritesActivity : BaseActivity() {

    internal lateinit var binding: ToolbarBinding
    internal var threadId: Long = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val view = layoutInflater.inflate(2131558436, null, false)
        // the first view that is not found is reported
        var missingId = 2131361879
        val frame =
            w_2.h(
                2131361879,
                view
            ) as FrameLayout?
        if (frame != null) {
            // The expected id moves forward only after the first frame is found, so the error
            // always names the earliest missing view.
            missingId = 2131362236
            val container =
                w_2.h(
                    2131362236,
                    view
                ) as FrameLayout?
            if (container != null) {
                val toolbar =
                    w_2.h(
                        2131362857,
                        view
                    ) as Toolbar?
                if (toolbar != null) {
                    val layout = view as ConstraintLayout
                    binding =
                        ToolbarBinding(
                            layout,
                            frame,
                            container,
                            toolbar,
                            0x1c
                        )

                    setContentView(
                        layout
                    )

                    com.bumptech.glide.c_2.q(
                        this,
                        AnalyticsEvent.FavouriteOpened
                    )

                    setSupportActionBar(
                        binding.toolbar
                    )
                    supportActionBar?.setDisplayHomeAsUpEnabled(
                        true
                    )
                    binding.toolbar.title = getString(
                        2131952020
                    )

                    // Defaults to 0 when the intent has no thread_id extra.
                    threadId = intent.getLongExtra(
                        "thread_id",
                        0
                    )

                    // After recreation the fragment manager restores the fragment itself, so it is
                    // added only when there is no saved state.
                    if (savedInstanceState == null) {
                        androidx.fragment.app.a_2(supportFragmentManager).apply {
                            d(
                                2131362236,
                                FavouritesFragment(),
                                null
                            )

                            f(false)
                        }
                    }

                    // adContainer must point at the bottom frame before updateBottomFrame runs.
                    adContainer = binding.bottomFrame
                    updateBottomFrame(null)
                    // Returning here skips the exception below, which is reached only when a view
                    // is missing.
                    return
                }
                // Reached only when the toolbar lookup fails, so the error names the toolbar.
                missingId = 2131362857
            }
        }
        throw NullPointerException(
            "Missing required view with ID: ".plus(
                view.resources.getResourceName(missingId)
            )
        )
    }
}
