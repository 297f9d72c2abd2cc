/*
 * Shows the avatar-style settings screen. It inflates the layout, finds the ad container, two
 * switches and the toolbar by ID, and wraps them in a SettingsBinding; only after that does it
 * install the toolbar and set the switches from the emojiAvatar preference. Each switch gets an
 * AvatarToggleListener built with the shared prefs, this activity and either 0 or 1. The ad
 * container is handed to the inherited adContainer at the end.
 */
package com.soltetix.messenger.main

import messaging.SettingsBinding
import core.AppPreferences
import app.notify.BaseActivity
import app.contacts.AvatarToggleListener

import android.os.Bundle
import android.widget.FrameLayout

import androidx.appcompat.widget.SwitchCompat
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout

import com.soltetix.messenger.R

class SettingsAvatarActivity : BaseActivity() {

      lateinit var binding: SettingsBinding

      override fun onCreate(savedInstanceState: Bundle?) {
            super.onCreate(savedInstanceState)
            // The view is inflated without a parent so its root can be passed to setContentView
            // once every required child has been found.
            val view = layoutInflater.inflate(R.layout.activity_settings_avatar, null, false)
            val layout = view.findViewById<FrameLayout>(R.id.adContainer)
            if (layout != null) {
                  val first = view.findViewById<SwitchCompat>(R.id.switchDefaultAvatar)
                  if (first != null) {
                        val second = view.findViewById<SwitchCompat>(R.id.switchEmojiAvatar)
                        if (second != null) {
                              val third = view.findViewById<Toolbar>(R.id.toolbar)
                              if (third != null) {
                                    // binding must be assigned before updateSwitches runs, because
                                    // that method reads the switches through it.
                                    binding = SettingsBinding((view as ConstraintLayout), layout, first, second, third)
                                    setContentView(view)
                                    setSupportActionBar(binding.thirdView as Toolbar?)
                                    supportActionBar?.setDisplayHomeAsUpEnabled(true)
                                    val prefs = app.prefs
                                    updateSwitches(prefs)
                                    val square = AvatarToggleListener(prefs, this, 0 as Int)
                                    (binding.firstView as SwitchCompat).setOnClickListener(square)
                                    val emoji = AvatarToggleListener(prefs, this, 1 as Int)
                                    (binding.secondView as SwitchCompat).setOnClickListener(emoji)
                                    adContainer = binding.layout as FrameLayout
                                    return
                              }
                              // The nesting checks the IDs in the order adContainer,
                              // switchDefaultAvatar, switchEmojiAvatar, toolbar, so the exception
                              // names the first one missing and setContentView is never reached.
                              throw NullPointerException("Missing required view with ID: ".plus(view.getResources().getResourceName(R.id.toolbar)))
                        }
                        throw NullPointerException("Missing required view with ID: ".plus(view.getResources().getResourceName(R.id.switchEmojiAvatar)))
                  }
                  throw NullPointerException("Missing required view with ID: ".plus(view.getResources().getResourceName(R.id.switchDefaultAvatar)))
            }
            throw NullPointerException("Missing required view with ID: ".plus(view.getResources().getResourceName(R.id.adContainer)))
      }

      /**
       * The two switches always show opposite states. With emojiAvatar false or unset, the first
       * switch is checked and the second is not; with it true, the reverse.
       */
      fun updateSwitches(prefs: AppPreferences) {
            (binding.firstView as SwitchCompat).isChecked = (true xor prefs.prefs.getBoolean("emojiAvatar", false))
            (binding.secondView as SwitchCompat).isChecked = prefs.prefs.getBoolean("emojiAvatar", false)
      }
}
