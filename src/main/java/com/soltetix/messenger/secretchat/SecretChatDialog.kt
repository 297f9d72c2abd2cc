/*
 * Shows a dialog-style activity on a transparent window. It has a pulsing image and two buttons,
 * and each button gets a listener built from this activity and the index 0 or 1. Tapping outside
 * the window does not close it, so the activity stays open until something else finishes it.
 */
package com.soltetix.messenger.secretchat

import android.animation.ObjectAnimator
import android.animation.PropertyValuesHolder
import android.animation.ValueAnimator
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import app.notify.BaseActivity
import app.secretchat.SecretChatDialogButtonListener
import app.util.BillingFlowHandler

class SecretChatDialog : BaseActivity() {

    lateinit var binding: BillingFlowHandler

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = BillingFlowHandler.inflate(layoutInflater)

        setContentView(binding.root)

        window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

        // getIdentifier returns 0 when no drawable named secretchat exists. In that case the image
        // view keeps whatever the layout gave it.
        resources.getIdentifier("secretchat", "drawable", packageName).takeIf { it > DEFAULT_VALUE }
                ?.let { (binding.third as ImageView).setImageResource(it) }


        val scaleX = PropertyValuesHolder.ofFloat("scaleX", 0.8f, 1f)
        val scaleY = PropertyValuesHolder.ofFloat("scaleY", 0.8f, 1f)
        val alpha = PropertyValuesHolder.ofFloat("alpha", 0.3f, 1f)

        // This grows binding.third from 80% to full size while it fades in from 30% to full
        // opacity. REVERSE then plays the same change backwards, and the cycle repeats forever.
        ObjectAnimator.ofPropertyValuesHolder(binding.third, scaleX, scaleY, alpha).apply {
            repeatCount = ValueAnimator.INFINITE
            repeatMode = ValueAnimator.REVERSE
            // Each pass lasts between 1000 and just under 2000 ms. For example, a random value of
            // 0.42 gives 1420 ms.
            duration = 1000 + Math.random().times(1000).toLong()
            start()
        }

        setFinishOnTouchOutside(false)

        (binding.first as View).setOnClickListener(SecretChatDialogButtonListener(this, 0))
        (binding.second as View).setOnClickListener(SecretChatDialogButtonListener(this, 1))
    }

    companion object {
        const val DEFAULT_VALUE = 0
    }

}
