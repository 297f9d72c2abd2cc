/*
 * Shows the premium upsell screen, picking one of two layouts for the TaggedHolder binding based
 * on MmsUtils.isPremiumUser(), then pulses the trial button, registers a billing callback and
 * sends close and trial taps to PremiumClickListener with codes 0 and 1. For premium users it also
 * shows rewarded-video progress from a stored counter. A result for request 10 with RESULT_OK
 * opens a confetti thank-you dialog, and pressing back always returns RESULT_OK. The companion
 * holds PurchaseValidatorResponse, a data class with hand-written toString, equals and hashCode.
 */
package com.soltetix.messenger.premium

import ads.AlertDialogBuilder
import app.chat.ui.ActionClickListener
import app.dialog.DismissListener
import app.messaging.TaggedHolder
import app.mms.MmsUtils
import app.notify.AnalyticsEvent
import app.notify.BaseActivity
import premium.PremiumBillingCallback
import premium.PremiumClickListener
import app.util.IoUtils
import app.binding.ProgressHolder
import layouts.RewardedPremiumBinding
import com.soltetix.messenger.R

import android.animation.ObjectAnimator
import android.animation.PropertyValuesHolder
import android.animation.ValueAnimator
import android.content.Intent
import android.media.MediaPlayer
import android.os.Bundle
import android.view.View

class PremiumActivity : BaseActivity() {

	lateinit var binding:TaggedHolder

	override fun onCreate(savedInstanceState:Bundle?){
		super.onCreate(savedInstanceState)

		// A premium user gets the RewardedPremiumBinding layout in the third slot, anyone else the
		// ProgressHolder layout in the first slot; binding must be set before setContentView reads
		// binding.root.
		binding = if(MmsUtils.isPremiumUser()){
			TaggedHolder(null, 21, RewardedPremiumBinding.inflate(layoutInflater), false)
		}else{
			TaggedHolder(ProgressHolder.inflate(layoutInflater), 21, null, false)
		}

		setContentView(binding.root)

		// The trial badge is visible only when the use_dog_ads boolean resource is true.
		binding.trialBadge.visibility = if(MmsUtils.appContext.resources.getBoolean(R.bool.use_dog_ads)) View.VISIBLE else View.GONE

		binding.closeButton.setOnClickListener(PremiumClickListener(0, this))

		val trialButton = binding.trialButton
		// Resetting the scale to 1.0 makes the pulse run between 1.0 and 1.1; with REVERSE and 500
		// ms per leg, one grow-and-shrink cycle takes one second.
		trialButton.scaleX = 1.0f
		trialButton.scaleY = 1.0f

		// Pulses the purchase button back and forth indefinitely
		val grow = ObjectAnimator.ofPropertyValuesHolder(
			trialButton,
			PropertyValuesHolder.ofFloat("scaleX", 1.1f),
			PropertyValuesHolder.ofFloat("scaleY", 1.1f)
		).apply {
			duration = 500L
			repeatMode = ValueAnimator.REVERSE
			repeatCount = ValueAnimator.INFINITE
		}
		grow.start()

		binding.trialDescView.visibility = View.GONE
		binding.trialTermsView.visibility = View.GONE
		binding.trialSecondTermsView.visibility = View.GONE

		app.withBillingClient(PremiumBillingCallback(1, this))

		binding.trialButton.setOnClickListener(PremiumClickListener(1, this))

		// The progress views are reached through safe calls, and this call sits under the same
		// isPremiumUser check that chose the rewarded layout.
		if(MmsUtils.isPremiumUser()){
			updateRewardProgress()
		}

		app.prefs.setFeatureSeen("premium")

		com.bumptech.glide.c_2.q(this, AnalyticsEvent.PremiumShow)
	}

	override fun onActivityResult(requestCode:Int, resultCode:Int, data:Intent?){
		// Any other request code or result code skips the dialog and only reaches super.
		if(requestCode == 10 && resultCode == RESULT_OK){
			showResultDialog(R.string.thank_you_unlock_message, R.string.rewarded_message)
		}
		super.onActivityResult(requestCode, resultCode, data)
	}

	override fun onBackPressed(){
		// The caller gets RESULT_OK whether or not anything was bought.
		setResult(RESULT_OK)
		super.onBackPressed()
	}

	/**
	 * title and msg are string resource ids resolved through getString; the dismiss listener is
	 * attached after show() and only when dialog.dialog is non-null, and the success sound plays
	 * only when prefs.inappSounds is set.
	 */
	fun showResultDialog(title:Int, msg:Int){
		val dialog = AlertDialogBuilder(
			this, R.drawable.ic_star_filled,
			getString(title), getString(msg)
		)
		dialog.setButtonWithIcon(
			getString(R.string.ok),
			0, null
		)
		dialog.playConfetti()
		dialog.show()

		dialog.dialog?.setOnDismissListener(DismissListener(this, 1))

		if(app.prefs.inappSounds) MediaPlayer.create(this, R.raw.sound_fx_success).start()
	}

	// Shows how many rewarded videos are still needed to unlock premium
	fun updateRewardProgress() = binding.run{
		// A missing premiumRewardedVideosWatched key counts as 0 videos watched.
		val watched =
			app
				.prefs
				.prefs
				.getInt(
					"premiumRewardedVideosWatched",
					0
				)

		progressBar?.max = IoUtils
			.appContext
			.resources
			.getInteger(R.integer.num_obtain_reward_videos)
		progressBar?.animateProgress(watched.toFloat())

		rewardButton
			?.setOnClickListener(
				ActionClickListener(watched, 6, this@PremiumActivity)
			)

		// Remaining count is the required total minus watched: with num_obtain_reward_videos at 5
		// and 2 watched, the text reads "3".
		remainingText
			?.text = IoUtils
			.appContext
			.resources
			.getInteger(R.integer.num_obtain_reward_videos)
			.minus(watched)
			.toString()
	}

	companion object{
		const val INITIAL_VALUE = 0

		data class PurchaseValidatorResponse(
			var error:String? = null,
			var msg:String? = null,
			var expires:Long = 0L
		){

			/**
			 * Only set fields are listed: error "x" and expires 5 with msg null give "error=x
			 * expires=5", and all defaults give an empty string.
			 */
			override fun toString():String {
				val sb = StringBuilder()
				if(error != null) sb.append("error=$error ")
				if(msg != null) sb.append("msg=$msg ")
				if(expires != 0L) sb.append("expires=$expires ")
				return sb.toString().trim()
			}

			override fun equals(other:Any?):Boolean{
				if(this === other) return true
				if(other !is PurchaseValidatorResponse) return false
				if(error != other.error) return false
				if(msg != other.msg) return false
				if(expires != other.expires) return false
				return true
			}

			/**
			 * Uses the same three fields as equals, counting a null string as 0, so equal objects
			 * produce equal hashes.
			 */
			override fun hashCode():Int{
				var result = error?.hashCode() ?: 0
				result = 31 * result + (msg?.hashCode() ?: 0)
				result = 31 * result + expires.hashCode()
				return result
			}
		}
	}
}
