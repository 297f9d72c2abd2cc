/*
 * Inflates a merged layout into a vertical LinearLayout that shows an empty-list message. populate
 * fills an image, an optional description and a primary text, hides the search progress frame and
 * makes the view visible; hide removes it from layout.
 */
package com.soltetix.messenger.utils

import android.content.Context
import android.content.res.Configuration
import android.util.AttributeSet
import android.util.DisplayMetrics
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes

import com.soltetix.messenger.R

class EmptyListView(context: Context, attrs: AttributeSet) : LinearLayout(context, attrs) {

    init {
        inflate(context, R.layout.merge_empty, this)
        this.orientation = VERTICAL

        val metrics: DisplayMetrics = context.resources.displayMetrics
        // 24 dp converted to pixels: at density 2.0 pad is 48, giving 96 px left and right and 48
        // px top and bottom.
        val pad = (24 * metrics.density).toInt()
        this.setPadding(pad * 2, pad, pad * 2, pad)
    }

    fun hide() {
        this.visibility = GONE
    }

    fun populate(@DrawableRes imageResId: Int, @StringRes descriptionResId: Int,
                 @StringRes primaryText: Int) {
        // These non-null assertions throw if the inflated layout lacks any of the looked-up ids.
        val imageView = findViewById<ImageView>(R.id.imageView)!!
        // In landscape the image is hidden and its resource is not loaded at all.
        val imageViewVisibility = if (imageView.context.resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) View.GONE else View.VISIBLE
        if (imageViewVisibility == View.VISIBLE) {
            imageView.setImageResource(imageResId)
        }
        imageView.visibility = imageViewVisibility

        val descriptionTextView = findViewById<TextView>(R.id.textViewDescription)!!
        // A descriptionResId of 0 means no description, so the view is hidden instead of set.
        if (descriptionResId != 0) {
            descriptionTextView.setText(descriptionResId)
            descriptionTextView.visibility = View.VISIBLE
        } else {
            descriptionTextView.visibility = View.GONE
        }

        val textView = findViewById<TextView>(R.id.textView)!!
        textView.setText(primaryText)

        findViewById<View>(R.id.frameLayoutSearchProgress)!!.visibility = View.GONE
        this.visibility = View.VISIBLE
    }

}
