/*
 * Lets the user choose a notification ringtone, either globally when the intent carries no phone
 * number or for a single number. onCreate loads the current ringtone from app.prefs, keeps a copy
 * in initialRingtone, sets up a three-tab pager and picks the starting tab. onBackPressed compares
 * ringtone with that copy and, on a change, saves it, rebuilds the notification channel and logs
 * an event. A MediaPlayer is created in each onResume and released in each onPause.
 */
package com.soltetix.messenger.main

import app.messaging.AdBinding
import app.notify.AnalyticsEvent
import app.notify.BaseActivity
import notification.NotificationHelper
import settings.RingtonePagerAdapter

import android.app.NotificationManager
import android.content.Context
import android.media.MediaPlayer
import android.os.Build
import android.os.Bundle
import android.widget.FrameLayout

import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewpager2.widget.ViewPager2

import com.bumptech.glide.c_2
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.soltetix.messenger.R
import com.soltetix.messenger.Ringtone

class SettingsRingtoneActivity : BaseActivity() {

      lateinit var binding: AdBinding
      /**
       * Null means the global setting; the analytics event chosen in onBackPressed follows the
       * same split.
       */
      var phoneNumber: String? = null
      var ringtone: String? = null
      /**
       * The player exists only between onResume and onPause. As a lateinit, it throws
       * UninitializedPropertyAccessException if read before the first onResume.
       */
      lateinit var mediaPlayer: MediaPlayer
      var initialRingtone: String? = null

      override fun onBackPressed() {
            // Nothing is saved, rebuilt or logged when the ringtone is unchanged, including when
            // both values are null.
            if (initialRingtone != ringtone) {
                  // This is true for every global change, but for a number only when the new
                  // ringtone is non-null. Clearing a number's ringtone from "a" to null skips both
                  // channel deletion and recreation and passes false to setRingtone.
                  if (phoneNumber == null || ringtone != null) {
                        if (Build.VERSION.SDK_INT >= 26) {
                              // The channel is deleted before the new ringtone is saved and
                              // recreated afterwards, because the platform does not let an app
                              // change the sound of a channel it has already created.
                              val notificationManager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
                              notificationManager.deleteNotificationChannel(c_2.e(this).prefs.getNotificationChannelName(phoneNumber))
                        }
                  }
                  // Saves the selected ringtone; the last argument is true under the same condition that
                  // triggered channel deletion.
                  app.prefs.setRingtone(phoneNumber, ringtone, phoneNumber == null || ringtone != null)
                  if (phoneNumber == null || ringtone != null) {
                        NotificationHelper.createChannelForAccount(this, phoneNumber)
                  }
                  c_2.q(this, if (phoneNumber == null) AnalyticsEvent.RingtoneChangedGlobal else AnalyticsEvent.RingtoneChangedForNumber)
            }
            super.onBackPressed()
      }

      override fun onCreate(savedInstanceState: Bundle?) {
            // The extra is read before super.onCreate, so phoneNumber is already set while the
            // base class creates itself.
            phoneNumber = intent.getStringExtra("com.soltetix.messenger.main.SettingsRingtoneActivity.EXTRA_PHONE_NUMBER")
            super.onCreate(savedInstanceState)
            val view = layoutInflater.inflate(R.layout.activity_settings_ringtone, null, false)
            val layout = view.findViewById<FrameLayout>(R.id.adContainer)
            if (layout != null) {
                  val first = view.findViewById<TabLayout>(R.id.tabLayout)
                  if (first != null) {
                        val second = view.findViewById<Toolbar>(R.id.toolbar)
                        if (second != null) {
                              val third = view.findViewById<ViewPager2>(R.id.viewPager)
                              if (third != null) {
                                    binding = AdBinding((view as ConstraintLayout), layout, first, second, third)
                                    setContentView(view)
                                    setSupportActionBar(binding.toolbar as Toolbar?)
                                    supportActionBar?.setDisplayHomeAsUpEnabled(true)
                                    ringtone =app.prefs.getRingtone(phoneNumber)
                                    initialRingtone = ringtone
                                    (binding.pager as ViewPager2).adapter = RingtonePagerAdapter(this)
                                    // Every tab first gets the standard label. Position 1 becomes
                                    // custom and returns early, position 2 becomes music, and
                                    // position 0 keeps standard.
                                    TabLayoutMediator(binding.tabLayout as TabLayout, binding.pager as ViewPager2, { tab, position ->
                                          tab.setText( R.string.standard)
                                          if (position == 1) {
                                                tab.setText( R.string.custom)
                                                return@TabLayoutMediator
                                          }
                                          if (position == 2) {
                                                tab.setText( R.string.music)
                                          }
                                    }).attach()
                                    val mainUri = Ringtone(ringtone)
                                    // The EXTRA_TAB extra wins unless it is absent (-1). Otherwise
                                    // a custom ringtone opens tab 1, then a music ringtone opens
                                    // tab 2, and anything else opens tab 0; a ringtone that is
                                    // both custom and music opens tab 1.
                                    val intExtra = intent.getIntExtra("com.soltetix.messenger.main.SettingsRingtoneActivity.EXTRA_TAB", -1)
                                    var currentTab = 0
                                    if (intExtra != -1) {
                                          currentTab = intExtra
                                    } else if (mainUri.isCustom) {
                                          currentTab = 1
                                    } else if (mainUri.isMusic) {
                                          currentTab = 2
                                    }
                                    (binding.pager as ViewPager2).setCurrentItem(currentTab)
                                    adContainer = binding.layout as FrameLayout
                                    prepareBackAd(null)
                                    return
                              }
                              throw NullPointerException("Missing required view with ID: ".plus(view.getResources().getResourceName(R.id.viewPager)))
                        }
                        throw NullPointerException("Missing required view with ID: ".plus(view.getResources().getResourceName(R.id.toolbar)))
                  }
                  throw NullPointerException("Missing required view with ID: ".plus(view.getResources().getResourceName(R.id.tabLayout)))
            }
            throw NullPointerException("Missing required view with ID: ".plus(view.getResources().getResourceName(R.id.adContainer)))
      }

      override fun onPause() {
            // The player is released before super.onPause, pairing with the instance onResume
            // creates, so each resume starts with a new player.
            mediaPlayer.release()
            super.onPause()
      }

      override fun onResume() {
            super.onResume()
            mediaPlayer = MediaPlayer()
      }
}
