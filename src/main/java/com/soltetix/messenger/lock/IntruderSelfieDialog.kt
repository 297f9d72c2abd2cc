/*
 * Shows a transparent dialog-style activity built from one inflated layout. onCreate checks that
 * five child views exist and wraps the root, close button and OK button in a binding. It then
 * attaches a SelfieClickListener to the close button with code 0 and to the OK button with code 1.
 * If any checked view is absent, creation stops with an exception that names that view.
 */
package com.soltetix.messenger.lock

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.widget.Button
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import app.messaging.CalculatorOnboardingBinding
import app.notify.BaseActivity
import lockui.SelfieClickListener
import app.util.IoUtils

class IntruderSelfieDialog : BaseActivity() {

    private lateinit var binding: CalculatorOnboardingBinding

    companion object {
        const val defaultValue = 0
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val view = layoutInflater.inflate(2131558507, null, false)
        // Id of the view that is checked next; reported if it is missing
        var missingId = 2131361962
        // Views are checked one after another. Each success moves missingId to the next id, so
        // only the first absent view is reported.
        val closeButton = IoUtils.findChildViewById(2131361962, view) as ImageButton?
        if (closeButton != null) {
            missingId = 2131362032
            val okButton = IoUtils.findChildViewById(2131362032, view) as Button?
            if (okButton != null) {
                missingId = 2131362321
                // The image view and the two text views are only checked for presence. The binding
                // keeps just the root and the two buttons.
                if ((IoUtils.findChildViewById(2131362321, view) as ImageView?) != null) {
                    missingId = 2131362823
                    if ((IoUtils.findChildViewById(2131362823, view) as TextView?) != null) {
                        missingId = 2131362832
                        if ((IoUtils.findChildViewById(2131362832, view) as TextView?) != null) {
                            val layout = view as ConstraintLayout
                            binding = CalculatorOnboardingBinding(layout, closeButton, okButton, 15)

                            setContentView(layout)
                            // A transparent window background and ignoring touches outside the
                            // window make the activity behave like a dialog. A stray tap beside it
                            // does not finish it.
                            window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
                            setFinishOnTouchOutside(false)

                            (binding.primary as ImageButton).setOnClickListener(SelfieClickListener(this, 0))
                            (binding.secondary as Button).setOnClickListener(SelfieClickListener(this, 1))
                            return
                        }
                    }
                }
            }
        }
        throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(missingId))
    }
}
