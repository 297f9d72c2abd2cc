/*
 * Shows a premium sale screen that shows the extra text only under the use_dog_ads flag,
 * initialises the ad manager and registers a billing callback. It tints and labels the prefs
 * button, pulses the items layout, and sends owner and prefs taps to PremiumSaleClickListener with
 * codes 0 and 1. Because back is ignored, the screen can be left only through those listeners.
 */
package com.soltetix.messenger.premium

import ads.ActionCallback
import app.net.PremiumSaleBinding
import app.mms.MmsUtils
import compat.ContextColors
import app.util.ErrorLogger
import app.notify.BaseActivity
import premium.PremiumSaleClickListener
import com.soltetix.messenger.R

import android.animation.ObjectAnimator
import android.animation.PropertyValuesHolder
import android.animation.ValueAnimator
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.ImageButton
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

class PremiumSaleActivity:BaseActivity(){
	
	lateinit var binding:PremiumSaleBinding
	
	override fun onCreate(savedInstanceState:Bundle?){
		super.onCreate(savedInstanceState)
		
		binding = PremiumSaleBinding.inflate(layoutInflater)
		
		setContentView(binding.root)
		
		if(savedInstanceState == null){
			System.currentTimeMillis()
		}
		
		(binding.extra as TextView).visibility = if(MmsUtils.appContext.resources.getBoolean(R.bool.use_dog_ads)) View.VISIBLE else View.GONE
		
		app.adManager.init()
		
		(binding.owner as ImageButton).setOnClickListener(PremiumSaleClickListener(this, 0))
		
		(binding.prefs as Button).apply{
			// The button tint comes from the premium_sale_button color, applied through
			// ErrorLogger.setBackgroundTint.
			ErrorLogger.setBackgroundTint(ContextColors.getColor(this@PremiumSaleActivity, R.color.premium_sale_button), this)
			// The price label is a fixed string set here, not read from the billing client.
			text = "$11.99"
		}
		
		app.withBillingClient(ActionCallback(this, 23))
		
		(binding.items as ConstraintLayout).apply{
			scaleX = 1.0f
			scaleY = 1.0f
			
			// The animator pulses binding.items between scale 1.0 and 1.1, one second per cycle,
			// and nothing shown here cancels it.
			ObjectAnimator.ofPropertyValuesHolder(binding.items,
				PropertyValuesHolder.ofFloat("scaleX", 1.1f),
				PropertyValuesHolder.ofFloat("scaleY", 1.1f)).apply{
				duration = 500L
				repeatMode = ValueAnimator.REVERSE
				repeatCount = ValueAnimator.INFINITE
				start()
			}
		}
		
		(binding.prefs as Button).setOnClickListener(PremiumSaleClickListener(this, 1))
	}
	
	// Back navigation is ignored on this screen
	override fun onBackPressed(){
	}
	
	companion object{
		const val INITIAL_VALUE = 0
	}
}
