/*
 * Shows the device's SIM subscriptions in a vertical list backed by SimListAdapter, but only on
 * API 22 or later with READ_PHONE_STATE granted. Otherwise the activity finishes straight after
 * super.onCreate without setting any content. When allowed, it inflates the layout, finds the ad
 * container, list and toolbar by ID, and throws naming the first one missing.
 */
package com.soltetix.messenger.main

import app.util.BillingFlowHandler
import compat.ContextColors
import app.notify.BaseActivity
import app.contacts.SimListAdapter

import android.os.Build
import android.os.Bundle
import android.widget.FrameLayout

import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.soltetix.messenger.R

class SettingsSimActivity : BaseActivity() {

      lateinit var binding: BillingFlowHandler

      override fun onCreate(savedInstanceState: Bundle?) {
            super.onCreate(savedInstanceState)
            // checkSelfPermission is compared with 0, the platform's PERMISSION_GRANTED value. Any
            // other result, or an API level below 22, falls through to finish().
            if (Build.VERSION.SDK_INT >= 22 && ContextColors.checkSelfPermission(
                      this,
                    "android.permission.READ_PHONE_STATE"
                ) == 0
            ) {
                  val view = layoutInflater.inflate(R.layout.activity_settings_sim, null, false)
                  val layout = view.findViewById<FrameLayout>(R.id.adContainer)
                  if (layout != null) {
                        val recyclerView = view.findViewById<RecyclerView>(R.id.recyclerView)
                        if (recyclerView != null) {
                              val second = view.findViewById<Toolbar>(R.id.toolbar)
                              if (second != null) {
                                    binding = BillingFlowHandler((view as ConstraintLayout), layout, recyclerView, second)
                                    setContentView(view)
                                    setSupportActionBar(binding.third as Toolbar?)
                                    supportActionBar?.setDisplayHomeAsUpEnabled(true)
                                    // LinearLayoutManager(context) lays items out vertically by
                                    // default.
                                    val orientationLayoutManager = LinearLayoutManager(this)
                                    (binding.second as RecyclerView).layoutManager= orientationLayoutManager
                                    // The adapter gets its list from app.getActiveSubscriptions
                                    // once, at creation; nothing here reloads it.
                                    val prefs = app.prefs
                                    (binding.second as RecyclerView).adapter =  SimListAdapter(app.getActiveSubscriptions(), this, prefs)
                                    adContainer = binding.first as FrameLayout
                                    return
                              }
                              throw NullPointerException("Missing required view with ID: ".plus(view.getResources().getResourceName(R.id.toolbar)))
                        }
                        throw NullPointerException("Missing required view with ID: ".plus(view.getResources().getResourceName(R.id.recyclerView)))
                  }
                  throw NullPointerException("Missing required view with ID: ".plus(view.getResources().getResourceName(R.id.adContainer)))
            }
            // This is reached without an exception when the check fails, so the caller sees the
            // activity close with no screen shown.
            finish()
      }
}
