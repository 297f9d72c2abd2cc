/*
 * Builds an option sheet: it inflates a layout, wires each button to a SheetOptionListener that
 * carries a 0-based option index, and hides the doodle and wallpaper buttons when the resource
 * flag or the hasWallpaper argument is off. A hidden button gets no listener, so its index can
 * never reach the callback.
 */
package app.chat.ui

import android.app.Activity
import android.view.View
import android.widget.Button
import app.dialog.WallpaperLambda
import app.notify.KeyboardActivity
import compat.ColorResolver
import app.util.appContext
import com.soltetix.messenger.R

/**
 * Bottom sheet of options; a click dismisses it and passes the option's number (1-6) to [callback].
 */
internal class ActionSheet(
        activity: Activity,
        hasWallpaper: Boolean,
        internal val callback: WallpaperLambda
) : ChatBottomSheet(activity as? KeyboardActivity) {
    /**
     * This is inflated without a parent view, and the caller hands it to show(), so it has to
     * exist before init looks up the buttons.
     */
    internal val contentView: View = activity.layoutInflater.inflate(R.layout.sheet_actions, null)

    init {
        val camera = contentView.findViewById<Button>(R.id.camera)
        camera.setOnClickListener(SheetOptionListener(this, 0))

        val contacts = contentView.findViewById<Button>(R.id.contacts)
        contacts.setOnClickListener(SheetOptionListener(this, 1))

        val gallery = contentView.findViewById<Button>(R.id.gallery)
        gallery.setOnClickListener(SheetOptionListener(this, 2))

        val doodle = contentView.findViewById<Button>(R.id.doodle)
        if (appContext.resources.getBoolean(R.bool.feature_enableDoodles)) {
            doodle.setOnClickListener(SheetOptionListener(this, 3))
        } else {
            doodle.visibility = View.GONE
        }

        val payment = contentView.findViewById<Button>(R.id.payment)
        payment.setOnClickListener(SheetOptionListener(this, 4))

        val wallpaper = contentView.findViewById<Button>(R.id.wallpaper)
        if (hasWallpaper) {
            // ANDing with 0x33ffffff keeps the RGB bits and clears every alpha bit outside 0x33,
            // so an opaque alpha of 0xFF becomes 0x33 and the tint turns translucent.
            ColorResolver.tintBackground(D.p.b(activity.resources, R.color.bad) and 0x33ffffff, wallpaper)
            wallpaper.setOnClickListener(SheetOptionListener(this, 5))
        } else {
            wallpaper.visibility = View.GONE
        }
    }
}
