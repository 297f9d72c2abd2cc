/*
 * Builds a dialog from an inflated layout that holds a title, a subtitle and a container of option
 * rows, and init installs that layout as the controller's custom view. Callers add rows with
 * addItem, which turns resource ids into a drawable and a colour, or with addTextItem directly.
 * Each row is a styled TextView appended in call order. show displays the dialog, clears its
 * window background and, for non-premium users, places a collapsed ad in the bottom container.
 */
package ads

import android.content.Context
import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import com.soltetix.messenger.R
import compat.ContextColors
import compat.ColorResolver
import res.DrawableResolver
import alertdialog.ContactDialog

/**
 * Dialog listing selectable options under a title and subtitle
 */
class OptionsDialog(context: Context, title: String?, subtitle: String) : ContactDialog(context, 0) {
    val rootView: View = LayoutInflater.from(context).inflate(R.layout.dialog_content, null)
    val itemContainer: LinearLayout = rootView.findViewById(R.id.attachmentPreviewsLayout)


    init {
        // The title may be null, which leaves this text view empty.
        rootView.findViewById<TextView>(R.id.txtEmpty).text = title
        rootView.findViewById<TextView>(R.id.txtTelephony).text = subtitle

        controller.customView = rootView
        controller.customViewLayoutId = 0
        controller.viewSpacingSpecified = false
    }

    /**
     * Add an entry to the list of options
     *
     * @param drawable the image resource
     * @param color    the color tint for the image
     * @param text     action label
     * @param handler  callback for when it is selected
     */
    fun addItem(
        @DrawableRes drawable: Int,
        @ColorRes color: Int,
        text: String,
        handler: () -> Any?
    ) {
        // A zero id means no image or no tint, and is passed on as null.
        addTextItem(
            if (drawable != 0) DrawableResolver.getDrawable(
                context.resources,
                drawable,
                null
            ) else null,
            if (color != 0) ColorResolver.getColor(context.resources, color) else null,
            text,
            handler
        )
    }

    /**
     * Add an entry to the list of options
     *
     * @param image   the image
     * @param color   the color tint for the image
     * @param text    action label
     * @param handler callback for when it is selected
     */
    fun addTextItem(
        image: Drawable?,
        color: Int?,
        text: String,
        handler: () -> Any?
    ) {
        val textView = TextView(context)
        textView.text = text
        textView.setTextColor(ContextColors.getColor(textView.context, 2131100568))
        textView.textSize = 17f
        // The vertical padding is 10dp converted to pixels, so at density 2.0 it is 20px top and
        // bottom.
        textView.setPadding(
            0,
            (10 * textView.context.resources.displayMetrics.density).toInt(),
            0,
            (10 * textView.context.resources.displayMetrics.density).toInt()
        )
        textView.gravity = Gravity.START or Gravity.CENTER
        // The drawable is mutated first so the colour filter set below stays on this copy and does
        // not change other users of the same drawable state.
        textView.setCompoundDrawablesRelativeWithIntrinsicBounds(image?.mutate(), null, null, null)
        if (image != null) {
            // A given colour is applied with SRC_ATOP, and a null colour clears any filter.
            textView.compoundDrawablesRelative[0].colorFilter =
                if (color != null) PorterDuffColorFilter(color, PorterDuff.Mode.SRC_ATOP) else null
        }
        textView.compoundDrawablePadding =
            (8 * textView.context.resources.displayMetrics.density).toInt()
        val outValue = TypedValue()
        textView.context.theme.resolveAttribute(R.attr.dialogItemBackground, outValue, true)
        textView.setBackgroundResource(outValue.resourceId)
        textView.setOnClickListener(ClickHandler(this, handler))
        itemContainer.addView(textView)
    }

    override fun show() {
        // The window background is replaced only after super.show, so the layout's own background
        // shows instead.
        super.show()
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

        if (!rootView.context.run { com.bumptech.glide.c_2.e(this).prefs.isPremium }) {
            val adContainerBottom: ViewGroup = rootView.findViewById(R.id.adContainerBottom)
            // The flag is true only when screen height in dp exceeds 800. For example, 2400px at
            // density 3.0 gives exactly 800, so the flag is false.
            val adHolder = AdViewHolder(
                adContainerBottom,
                rootView.context.resources.displayMetrics.heightPixels / rootView.context.resources.displayMetrics.density > 800f
            )
            adHolder.refresh()
            adHolder.collapse()
            // Clearing the container first keeps repeated show calls from stacking ads.
            adContainerBottom.removeAllViews()
            adContainerBottom.addView(adHolder.itemView)
        }
    }

}
