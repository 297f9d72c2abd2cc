/*
 * Builds the notification settings screen. After inflating the layout it finds an ad container,
 * four switches, a text view and a toolbar by ID, throws on the first one missing, and wraps them
 * in a w1_2 binding. Each control takes its starting state from app.prefs and gets its own
 * NotificationSwitchListener, built with this activity and a distinct integer from 0 to 4. Which
 * controls stay visible depends on the API level: from 26 the sound and vibrate switches are
 * hidden and the channel-settings text is shown, while below 26 the text is hidden instead.
 */
package com.soltetix.messenger.main

import app.notify.BaseActivity
import app.contacts.NotificationSwitchListener

import android.os.Build
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.Switch
import android.widget.TextView

import androidx.appcompat.widget.Toolbar
import androidx.appcompat.widget.w1_2
import androidx.constraintlayout.widget.ConstraintLayout

import com.soltetix.messenger.R

class SettingsNotificationsActivity : BaseActivity() {

      lateinit var binding: w1_2

      override fun onCreate(savedInstanceState: Bundle?) {
            super.onCreate(savedInstanceState)
            // The view is inflated without a parent. Its root is later cast to ConstraintLayout,
            // so the layout's root must be of that type or the cast throws ClassCastException.
            val view = layoutInflater.inflate(R.layout.activity_settings_notifications, null, false)
            val layout = view.findViewById<FrameLayout>(R.id.adContainer)
            if (layout != null) {
                  val first = view.findViewById<Switch>(R.id.switchInappSounds)
                  if (first != null) {
                        val second = view.findViewById<Switch>(R.id.switchNotifications)
                        if (second != null) {
                              val third = view.findViewById<Switch>(R.id.switchSound)
                              if (third != null) {
                                    val fourth = view.findViewById<Switch>(R.id.switchVibrate)
                                    if (fourth != null) {
                                          val fifth = view.findViewById<TextView>(R.id.textChannelSettings)
                                          if (fifth != null) {
                                                val sixth = view.findViewById<Toolbar>(R.id.toolbar)
                                                if (sixth != null) {
                                                      // setContentView and the toolbar setup run only
                                                      // after all six lookups succeed, so a missing ID
                                                      // leaves the activity without content.
                                                      binding = w1_2((view as ConstraintLayout), layout, first, second, third, fourth, fifth, sixth)
                                                      setContentView(view)
                                                      setSupportActionBar(binding.i as Toolbar?)
                                                      supportActionBar?.setDisplayHomeAsUpEnabled(true)
                                                      (binding.d as Switch).isChecked = app.prefs.prefs.getBoolean("showNotifications", true)
                                                      // The switch set just above from showNotifications,
                                                      // which reads as true when the key is unset, gets
                                                      // the listener built with 0.
                                                      val square = NotificationSwitchListener(this, 0 as Int)
                                                      (binding.d as Switch).setOnClickListener(square)
                                                      // From API 26, where the platform keeps sound and
                                                      // vibration on notification channels, only the
                                                      // channel-settings text is offered, with listener 1.
                                                      // The branch for older levels hides that text and
                                                      // loads the two switches from notificationsSound and
                                                      // notificationsVibrate, both true when unset, with
                                                      // listeners 2 and 3.
                                                      if (Build.VERSION.SDK_INT >= 26) {
                                                            (binding.f as Switch).visibility = View.GONE
                                                            (binding.g as Switch).visibility = View.GONE
                                                            val emoji = NotificationSwitchListener(this, 1 as Int)
                                                            (binding.c as TextView).setOnClickListener(emoji)
                                                      } else {
                                                            (binding.c as TextView).visibility = View.GONE
                                                            (binding.f as Switch).isChecked = app.prefs.prefs.getBoolean("notificationsSound", true)
                                                            val notificationSwitchListener = NotificationSwitchListener(this, 2 as Int)
                                                            (binding.f as Switch).setOnClickListener(notificationSwitchListener)
                                                            (binding.g as Switch).isChecked = app.prefs.prefs.getBoolean("notificationsVibrate", true)
                                                            val vibrateListener = NotificationSwitchListener(this, 3 as Int)
                                                            (binding.g as Switch).setOnClickListener(vibrateListener)
                                                      }
                                                      (binding.b as Switch).isChecked = app.prefs.inappSounds
                                                      // This runs on every API level. Unlike the other
                                                      // switches, this one takes its state from the
                                                      // inappSounds property instead of reading a
                                                      // preference key directly.
                                                      val inAppListener = NotificationSwitchListener(this, 4 as Int)
                                                      (binding.b as Switch).setOnClickListener(inAppListener)
                                                      // The ad container is handed to the inherited
                                                      // adContainer last, after every view has been set
                                                      // up.
                                                      adContainer = binding.a as FrameLayout
                                                      return
                                                }
                                                throw NullPointerException("Missing required view with ID: ".plus(view.getResources().getResourceName(R.id.toolbar)))
                                          }
                                          throw NullPointerException("Missing required view with ID: ".plus(view.getResources().getResourceName(R.id.textChannelSettings)))
                                    }
                                    throw NullPointerException("Missing required view with ID: ".plus(view.getResources().getResourceName(R.id.switchVibrate)))
                              }
                              throw NullPointerException("Missing required view with ID: ".plus(view.getResources().getResourceName(R.id.switchSound)))
                        }
                        throw NullPointerException("Missing required view with ID: ".plus(view.getResources().getResourceName(R.id.switchNotifications)))
                  }
                  throw NullPointerException("Missing required view with ID: ".plus(view.getResources().getResourceName(R.id.switchInappSounds)))
            }
            // The lookup order, and so the ID the exception names, is adContainer,
            // switchInappSounds, switchNotifications, switchSound, switchVibrate,
            // textChannelSettings, toolbar.
            throw NullPointerException("Missing required view with ID: ".plus(view.getResources().getResourceName(R.id.adContainer)))
      }
}
