/*
 * Shows a wallpaper picker. When app.isNetworkConnected reports a connection at creation, the
 * NoInternetView is hidden and the list gets an OrientationGridLayoutManager and a
 * WallpaperAdapter; otherwise only that view is shown and the list has no adapter. Connectivity is
 * checked once, in onCreate. onActivityResult reacts to a successful result for request 1 by
 * either refreshing the grid or closing this screen.
 */
package com.soltetix.messenger.main

import messaging.SettingsBinding
import app.notify.BaseActivity
import wallpaper.WallpaperAdapter

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout

import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView

import com.soltetix.messenger.R
import com.soltetix.messenger.utils.NoInternetView
import com.soltetix.messenger.utils.OrientationGridLayoutManager

class SettingsWallpaperActivity : BaseActivity() {
      lateinit var binding: SettingsBinding
      /**
       * Copied from the EXTRA_PHONE_NUMBER extra in onCreate; onActivityResult reads the same
       * extra from the intent again rather than using this field.
       */
      var phoneNumber: String? = null

      override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
            // -1 is Activity.RESULT_OK; any other request code or result goes to super.
            if (requestCode == 1 && resultCode == -1) {
                  // Without a phone number, the screen stays open and redraws its items. If the
                  // device was offline at creation, the list has no adapter, so the ?. call makes
                  // the refresh a no-op.
                  if (intent.getStringExtra("com.soltetix.messenger.chat.EXTRA_PHONE_NUMBER") == null) {
                        (binding.firstView as RecyclerView).getAdapter()?.notifyDataSetChanged()
                        return
                  }
                  // With a phone number, RESULT_OK is passed on to this activity's caller before
                  // it finishes.
                  setResult(-1)
                  finish()
                  return
            }
            super.onActivityResult(requestCode, resultCode, data)
      }

      override fun onCreate(savedInstanceState: Bundle?) {
            super.onCreate(savedInstanceState)
            val view = layoutInflater.inflate(R.layout.activity_settings_wallpapers, null, false)
            val layout = view.findViewById<FrameLayout>(R.id.adContainer)
            if (layout != null) {
                  val first = view.findViewById<RecyclerView>(R.id.recyclerView)
                  if (first != null) {
                        val second = view.findViewById<Toolbar>(R.id.toolbar)
                        if (second != null) {
                              val third = view.findViewById<NoInternetView>(R.id.network_problem)
                              if (third != null) {
                                    binding = SettingsBinding((view as ConstraintLayout), layout, first, second, third)
                                    setContentView(view)
                                    setSupportActionBar(binding.secondView as Toolbar?)
                                    supportActionBar?.setDisplayHomeAsUpEnabled(true)
                                    // Null when the extra is absent; the same absence decides
                                    // which branch onActivityResult takes.
                                    phoneNumber = getIntent().getStringExtra("com.soltetix.messenger.chat.EXTRA_PHONE_NUMBER")
                                    if (app.isNetworkConnected()) {
                                          (binding.thirdView as NoInternetView).setVisibility(View.GONE)
                                          val gridLayoutManager = OrientationGridLayoutManager(this, 3, 6)
                                          (binding.firstView as RecyclerView).setLayoutManager(gridLayoutManager)
                                          (binding.firstView as RecyclerView).setAdapter( WallpaperAdapter(this, 5))
                                    } else {
                                          (binding.thirdView as NoInternetView).setVisibility(View.VISIBLE)
                                    }
                                    adContainer = binding.layout as FrameLayout
                                    return
                              }
                              throw NullPointerException("Missing required view with ID: ".plus(view.getResources().getResourceName(R.id.network_problem)))
                        }
                        throw NullPointerException("Missing required view with ID: ".plus(view.getResources().getResourceName(R.id.toolbar)))
                  }
                  throw NullPointerException("Missing required view with ID: ".plus(view.getResources().getResourceName(R.id.recyclerView)))
            }
            // The lookup order, and so the ID the exception names, is adContainer, recyclerView,
            // toolbar, network_problem. setContentView runs only once all four have been found.
            throw NullPointerException("Missing required view with ID: ".plus(view.getResources().getResourceName(R.id.adContainer)))
      }
}
