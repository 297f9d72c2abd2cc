package layouts

import android.view.LayoutInflater
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.soltetix.messenger.R
import com.soltetix.messenger.g10n.ProgressBar

/** Views of layout activity_premium_rewarded (frameContainer: the purchase progress frame). */
class RewardedPremiumBinding(val root: ConstraintLayout) {
    val closeButton: ImageButton = root.findViewById<ImageButton>(R.id.closeButton)!!
    val trialBadge: TextView = root.findViewById<TextView>(R.id.trialBadge)!!
    val textViewTrialDesc: TextView = root.findViewById<TextView>(R.id.trialDescView)!!
    val textViewTrialTerms: TextView = root.findViewById<TextView>(R.id.trialTermsView)!!
    val textViewTrialTerms2: TextView = root.findViewById<TextView>(R.id.trialSecondTermsView)!!
    val progressBar: ProgressBar = root.findViewById<ProgressBar>(R.id.progressBar)!!
    val remainingText: TextView = root.findViewById<TextView>(R.id.remainingText)!!
    val rewardButton: Button = root.findViewById<Button>(R.id.rewardButton)!!
    val buttonTrial: Button = root.findViewById<Button>(R.id.trialButton)!!
    val frameContainer: FrameLayout? = root.findViewById<FrameLayout>(R.id.frameContainer)

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater): RewardedPremiumBinding =
            RewardedPremiumBinding(inflater.inflate(R.layout.activity_premium_rewarded, null, false) as ConstraintLayout)
    }
}
