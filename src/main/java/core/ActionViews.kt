package core

import android.app.Activity
import android.util.TypedValue
import android.view.MenuItem
import android.view.View
import android.widget.ImageButton

/** Puts an image button showing [iconRes] in [item]'s place in the toolbar and returns it (null without an item). */
fun createActionView(activity: Activity, item: MenuItem?, iconRes: Int, description: CharSequence?): View? {
    item ?: return null
    val button = ImageButton(activity)
    button.setImageResource(iconRes)
    button.contentDescription = description ?: item.title
    val outValue = TypedValue()
    if (activity.theme.resolveAttribute(android.R.attr.selectableItemBackgroundBorderless, outValue, true)) {
        button.setBackgroundResource(outValue.resourceId)
    }
    item.actionView = button
    return button
}
