/*
 * Plays a one-second celebration: the central image fades in with an overshooting scale-up while
 * 18 copies of a drawable fly outward in a rough ring, fading and growing as they go. Each piece
 * gets a jittered angle and a random distance scaled to the smaller screen dimension, and the
 * pieces are inserted behind the central image. One second after creation, an ActivityTask is
 * posted, matching the animation length, and finish replaces the exit transition with a fade-out.
 */
package com.soltetix.messenger.chat

import E3.w_2
import android.graphics.Point
import android.os.Bundle
import android.view.ViewGroup
import android.view.animation.DecelerateInterpolator
import android.view.animation.OvershootInterpolator
import android.widget.ImageView
import android.widget.RelativeLayout
import app.notify.AnalyticsEvent
import app.notify.BaseActivity
import conversation.ActivityTask
import effects.ImageBinding

class FavouriteLikedActivity : BaseActivity() {

    internal lateinit var binding: ImageBinding

    /**
     * The transition is overridden after super.finish, with no enter animation and the platform
     * fade-out.
     */
    override fun finish() {
        super.finish()

        overridePendingTransition(
            0,
            android.R.anim.fade_out
        )
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Inflated with no parent; a layout without the image view throws NullPointerException
        // naming that id.
        val view = layoutInflater.inflate(2131558435, null, false)
        val favCelebration =
            w_2.h(
                2131362332,
                view
            ) as ImageView?

        if (favCelebration == null) {
            throw NullPointerException(
                "Missing required view with ID: ".plus(
                    view.resources.getResourceName(2131362332)
                )
            )
        }

        val layout = view as RelativeLayout
        binding =
            ImageBinding(
                layout,
                0x10,
                favCelebration,
                false
            )

        setContentView(
            layout
        )

        com.bumptech.glide.c_2.q(
            this,
            AnalyticsEvent.FavouriteMsg
        )

        val context = binding.image

        with(context) {
            alpha = 0f
            scaleX = 0.1f
            scaleY = 0.1f

            animate()
                .setDuration(1000)
                .setInterpolator(OvershootInterpolator(2f))
                .alpha(1f)
                .scaleX(1f)
                .scaleY(1f)
        }.start()

        // Spreads the 18 pieces 20 degrees apart.
        val deltaDegree = 360 / 18

        val point =
            Point()
        (windowManager.defaultDisplay).getSize(
            point
        )

        // Half of the shorter screen side; for 1080 x 2340 px it is 540.
        val startDistance = Math.min(point.x, point.y) / 2

        // Each piece is added at child index 0, so it draws beneath the central image and the
        // layout's other children.
        for (i in 0 until 18) {
            // The jitter lies in [-10, 10) degrees, so piece 3 flies at 50 to 70 degrees.
            val angle = deltaDegree * i + 20 * (Math.random() - 0.5)
            val item = ImageView(this)

            val rule =
                RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                )

            rule.addRule(RelativeLayout.CENTER_IN_PARENT)

            with(item) {
                layoutParams = rule

                setImageResource(2131231080)

                rotation = angle.toFloat()

                scaleX = 0.5f
                scaleY = 0.5f

                // Between 0.75 and 1.25 of the base distance, so 405 to 675 px when the base is
                // 540.
                val distance = (Math.random() * 0.5 + 0.75) * startDistance

                // The angle is measured clockwise from straight up: sine gives x and negated
                // cosine gives y because screen y grows downward, so 90 degrees moves a piece
                // straight right.
                animate()
                    .setDuration(1000)
                    .setInterpolator(DecelerateInterpolator())
                    .alpha(0f)
                    .translationX((Math.sin(Math.toRadians(angle)) * distance).toFloat())
                    .translationY(-(Math.cos(Math.toRadians(angle)) * distance).toFloat())
                    .scaleX(1.5f)
                    .scaleY(1.5f)
            }.start()

            (
            binding.image.parent as ViewGroup).addView(
                item,
                0
            )
        }

        // Posted after 1000 ms, the same duration as the animations.
        binding.root.postDelayed(
            ActivityTask(
                this,
                3
            ), 1000
        )
    }

    companion object {
        internal const val ZERO = 0
    }
}
