package widgets

import android.graphics.drawable.Drawable

/** The options dialog of package ads, under the name ChatActivity imports. */
typealias OptionsDialog = ads.OptionsDialog

/** An option with its own drawable and tint colour. */
fun OptionsDialog.addOption(image: Drawable?, color: Int?, text: String, handler: () -> Unit) = addTextItem(image, color, text, handler)
