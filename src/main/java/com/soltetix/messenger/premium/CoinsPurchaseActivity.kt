/*
 * Builds a coin purchase screen: it inflates a layout, checks that each required child view
 * exists, and wraps the views it keeps in a binding before showing it. The back button and four
 * option rows each get a CoinsPurchaseClickListener, told apart by an index from 0 to 4. The title
 * and first option are animated, and a label shows the coin balance from app.prefs.
 * updateCoinsText reads that balance again on every call, but works only once onCreate has set
 * binding.
 */
package com.soltetix.messenger.premium

import ads.ActionCallback
import com.soltetix.messenger.premium.CoinsPurchaseBinding as WifiDirectManager
import android.os.Bundle
import android.view.View
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.gridlayout.widget.GridLayout
import notification.NotificationHelper
import app.notify.BaseActivity
import premium.CoinsPurchaseClickListener
import app.util.IoUtils as ViewFinder

class CoinsPurchaseActivity : BaseActivity() {

    companion object {
        const val defaultIndex = 0
    }
    
    /**
     * Set in onCreate before any listener is attached; reading it earlier, for example through
     * updateCoinsText, throws UninitializedPropertyAccessException.
     */
    lateinit var binding: WifiDirectManager
    
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val view = layoutInflater.inflate(2131558433, null, false)

        // Fails the same way a generated binding does when the layout lacks a required view
        fun missingView(id: Int): Nothing =
            throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(id))

        // Each lookup either returns the view or throws through missingView, so a layout lacking
        // any of these IDs fails here at once instead of later on a null view.
        val backButton = ViewFinder.findChildViewById<ImageButton>(2131361962, view) ?: missingView(2131361962)
        val iconImage = ViewFinder.findChildViewById<ImageView>(2131361984, view) ?: missingView(2131361984)
        // This lookup, like the other unassigned ones, only checks that the view exists; the
        // result is not passed to the binding.
        ViewFinder.findChildViewById<GridLayout>(2131362284, view) ?: missingView(2131362284)
        val firstSpacer = ViewFinder.findChildViewById<View>(2131362296, view) ?: missingView(2131362296)
        val secondSpacer = ViewFinder.findChildViewById<View>(2131362297, view) ?: missingView(2131362297)
        ViewFinder.findChildViewById<ImageView>(2131362330, view) ?: missingView(2131362330)
        val option2Layout = ViewFinder.findChildViewById<LinearLayout>(2131362378, view) ?: missingView(2131362378)
        val option4Layout = ViewFinder.findChildViewById<LinearLayout>(2131362379, view) ?: missingView(2131362379)
        val option3Layout = ViewFinder.findChildViewById<LinearLayout>(2131362380, view) ?: missingView(2131362380)
        val option1Layout = ViewFinder.findChildViewById<LinearLayout>(2131362400, view) ?: missingView(2131362400)
        val firstLabel = ViewFinder.findChildViewById<TextView>(2131362751, view) ?: missingView(2131362751)
        val secondLabel = ViewFinder.findChildViewById<TextView>(2131362752, view) ?: missingView(2131362752)
        val thirdLabel = ViewFinder.findChildViewById<TextView>(2131362753, view) ?: missingView(2131362753)
        val coinsText = ViewFinder.findChildViewById<TextView>(2131362762, view) ?: missingView(2131362762)
        val titleText = ViewFinder.findChildViewById<TextView>(2131362777, view) ?: missingView(2131362777)
        ViewFinder.findChildViewById<TextView>(2131362823, view) ?: missingView(2131362823)
        ViewFinder.findChildViewById<TextView>(2131362832, view) ?: missingView(2131362832)

        // The layout root must be a ConstraintLayout, or this cast throws ClassCastException.
        val root = view as ConstraintLayout
        // The arguments are positional, so their order must match the binding constructor; the
        // option rows go in as 2, 4, 3, 1, not in numeric order.
        binding = WifiDirectManager(
            root, backButton, iconImage, firstSpacer, secondSpacer, option2Layout, option4Layout,
            option3Layout, option1Layout, firstLabel, secondLabel, thirdLabel, coinsText, titleText
        )
        setContentView(root)
        
        app.withBillingClient(ActionCallback(this, 20))
        
        // Index 0 marks the back button and 1 to 4 the option rows, and each listener also
        // receives this activity.
        binding.backButton.setOnClickListener(CoinsPurchaseClickListener(this, 0))
        binding.option1.setOnClickListener(CoinsPurchaseClickListener(this, 1))
        binding.option2.setOnClickListener(CoinsPurchaseClickListener(this, 2))
        binding.option3.setOnClickListener(CoinsPurchaseClickListener(this, 3))
        binding.option4.setOnClickListener(CoinsPurchaseClickListener(this, 4))
        
        NotificationHelper.animateScale(binding.title, 1.1f, 500, 3)
        NotificationHelper.animateScale(binding.option1, 1.1f, 500, 3)
        
        // Fills the label once at start; later balance changes show only when updateCoinsText runs
        // again.
        updateCoinsText()
    }
    
    fun updateCoinsText() {
        val balance = app.prefs.coins
        binding.coinsText.text = balance.toString()
    }
}
