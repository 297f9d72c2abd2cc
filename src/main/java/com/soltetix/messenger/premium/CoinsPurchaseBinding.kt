package com.soltetix.messenger.premium

import android.view.View
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout

/** The views of activity_coins_purchase that the coins screen uses; the first option is the rewarded-ad one. */
class CoinsPurchaseBinding(
    val root: ConstraintLayout,
    val backButton: ImageButton,
    val icon: ImageView,
    val firstSpacer: View,
    val secondSpacer: View,
    val option2: LinearLayout,
    val option4: LinearLayout,
    val option3: LinearLayout,
    val option1: LinearLayout,
    val firstLabel: TextView,
    val secondLabel: TextView,
    val thirdLabel: TextView,
    val coinsText: TextView,
    val title: TextView,
) {
    val actionLayout: LinearLayout get() = option1
    val pack1kLayout: LinearLayout get() = option2
    val pack1kPrice: TextView get() = firstLabel
    val pack4kLayout: LinearLayout get() = option3
    val pack4kPrice: TextView get() = secondLabel
    val pack12kLayout: LinearLayout get() = option4
    val pack12kPrice: TextView get() = thirdLabel
}
