/*
 * Builds custom dialogs around an inflated layout. One constructor fills a text dialog with an
 * icon, title and body, and the other fills a progress dialog with a coloured bar. Setters then
 * configure buttons, a subtitle, colours, a native ad or confetti on the held view. A show method
 * wraps that view in an AlertDialog stored in dialog. Listeners receive this builder, so they can
 * reach dialog once it exists; before any show call their dismiss calls do nothing.
 */
package ads

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.DrawableRes
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import app.notify.DialogButtonListener
import app.notify.DialogCancelListener
import com.soltetix.messenger.App
import com.soltetix.messenger.R
import com.soltetix.messenger.g10n.ProgressBar
import nl.dionsegijn.konfetti.core.Party
import nl.dionsegijn.konfetti.core.Position
import nl.dionsegijn.konfetti.core.emitter.Emitter
import nl.dionsegijn.konfetti.core.models.Shape
import nl.dionsegijn.konfetti.core.models.Size
import nl.dionsegijn.konfetti.xml.KonfettiView
import java.util.concurrent.TimeUnit

class AlertDialogBuilder {
    /**
     * Assigned only by showDialog and showDialogWithCancel, and null until one of them runs.
     */
    var dialog: AlertDialog? = null
    /**
     * Root of whichever layout the constructor inflated. Each setter looks up its ids here, so it
     * only works with a layout that contains that id.
     */
    val view: View

    constructor(context: Context, @DrawableRes iconId: Int, title: String, text: CharSequence) {
        view = LayoutInflater.from(context).inflate(R.layout.dialog_text_button, null)
        view.findViewById<ImageView>(R.id.ivIcon).setImageResource(iconId)
        val dialogTitle = view.findViewById<TextView>(R.id.tvDialogTitle)
        dialogTitle.text = title
        // An empty title hides the title view instead of leaving blank space.
        if (title.isEmpty()) dialogTitle.visibility = View.GONE
        view.findViewById<TextView>(R.id.tvText).text = text
        // Tapping the outer container dismisses the dialog; resetColors removes this listener.
        view.findViewById<View>(R.id.lyContainer).setOnClickListener { dialog?.dismiss() }
    }

    constructor(
        context: Context,
        color: Int,
        progress: Float,
        @DrawableRes iconId: Int,
        showIcon: Boolean,
        title: String,
        text: String,
        loadMessage: String
    ) {
        view = LayoutInflater.from(context).inflate(R.layout.dialog_progress_layout, null)
        val pbDownload = view.findViewById<ProgressBar>(R.id.pbDownload)
        // With a range of 0 to 1, progress is a fraction: 0.5f fills half the bar.
        pbDownload.min = 0
        pbDownload.max = 1
        pbDownload.progressColor = color
        pbDownload.animateProgress(progress)
        view.findViewById<ImageView>(R.id.icon).setImageResource(iconId)
        view.findViewById<TextView>(R.id.tvDialogTitle).text = title
        view.findViewById<TextView>(R.id.message).text = text
        view.findViewById<TextView>(R.id.tvDownloading).setTextColor(color)
        view.findViewById<TextView>(R.id.tvDownloading).text = loadMessage
        view.findViewById<Button>(R.id.cancel).setOnClickListener { dialog?.dismiss() }
        // showIcon switches the ad layout's visibility, not the icon's.
        view.findViewById<View>(R.id.adLayout).visibility = if (showIcon) View.VISIBLE else View.GONE
    }

    fun loadNativeAd() {
        // Premium users get no native ad.
        if ((view.context.applicationContext as App).prefs.isPremium) return
        // The flag is true only when the screen is taller than 800 dp. For example, 2400 px at
        // density 3 is exactly 800 dp, which gives false.
        val adViewHolder = AdViewHolder(view.findViewById(R.id.lyParent), view.context.resources.displayMetrics.heightPixels / view.context.resources.displayMetrics.density > 800f)
        adViewHolder.refresh()
        adViewHolder.collapse()
        val itemView = adViewHolder.itemView
        // The holder's itemView replaces all children of the container; when it is null, the
        // container is hidden.
        view.findViewById<ViewGroup>(R.id.lyParent).run {
            removeAllViews()
            if (itemView != null) addView(itemView)
            visibility = if (itemView != null) View.VISIBLE else View.GONE
        }
    }

    /** Access button for modifications. */
    fun getButton() = view.findViewById<Button>(R.id.send)

    fun setButtonListener(callback: () -> Unit) {
        // Replaces the cancel button's existing listener with a ClickHandler that wraps the
        // callback and this builder.
        view.findViewById<Button>(R.id.cancel).setOnClickListener(ClickHandler(callback, this))
    }

    fun setPrimaryButton(text: String, callback: () -> Unit) {
        view.findViewById<Button>(R.id.btn1).run {
            this.text = text
            // Clears any compound drawable so the button shows text only.
            setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0)
            setOnClickListener(ClickHandler(this@AlertDialogBuilder, callback))
            visibility = View.VISIBLE
        }
    }

    /** A second line under the title; null or empty hides it. */
    fun setSubtitle(text: CharSequence?) = view.findViewById<TextView>(R.id.tvSubtitle).run {
        setText(text)
        visibility = if (text.isNullOrEmpty()) View.GONE else View.VISIBLE
    }

    fun setButtonText(text: String) = view.findViewById<Button>(R.id.cancel).run { setText(text) }

    fun resetColors() = view.run {
        findViewById<View>(R.id.lyContainer).run {
            // Applies a fixed background colour and removes the tap-to-dismiss listener set by the
            // text constructor.
            setBackgroundColor(ResourcesCompat.getColor(context.resources, R.color.dlg_bg_modern, null))
            setOnClickListener(null)
        }
        // Resource id 0 clears the card's background.
        findViewById<View>(R.id.cardContainer).setBackgroundResource(0)
        findViewById<TextView>(R.id.tvDialogTitle).setTextColor(ResourcesCompat.getColor(context.resources, R.color.dialog_title_fg, null))
        findViewById<TextView>(R.id.tvText).setTextColor(ResourcesCompat.getColor(context.resources, R.color.dialog_title_fg, null))
    }

    fun setButtonWithIcon(text: String, @DrawableRes icon: Int, callback: (() -> Any?)?) {
        view.findViewById<Button>(R.id.send).run {
            this.text = text
            setCompoundDrawablesRelativeWithIntrinsicBounds(icon, 0, 0, 0)
            // End padding grows by the icon's intrinsic width, which balances the start drawable.
            // For example, a 48 px icon adds 48 px.
            if (icon != 0) {
                val shift = ResourcesCompat.getDrawable(view.context.resources, icon, null)?.intrinsicWidth ?: 0
                setPaddingRelative(paddingStart, paddingTop, paddingEnd + shift, paddingBottom)
            }
            // A non-null callback is wrapped so its result is discarded and Unit is returned; a
            // null callback stays null.
            setOnClickListener(DialogButtonListener(this@AlertDialogBuilder, if (callback == null) null else { -> callback(); Unit }, 2))
        }
    }

    /**
     * Alias that reuses the single send button, so a second call overwrites the first.
     */
    fun addButton(text: String, @DrawableRes icon: Int, callback: (() -> Any?)?) = setButtonWithIcon(text, icon, callback)

    fun addCloseButton() = showCloseButton()

    /**
     * Falls back to the callback stored by setOnDismiss when none is passed.
     */
    fun show(onDismiss: (() -> Unit)? = null) = showDialogWithCancel(onDismiss ?: dismissCallback)

    /**
     * Unlike showDialogWithCancel, this uses the default theme and no cancel listener. It also
     * makes the window background transparent, so only the layout's own drawing shows.
     */
    fun showDialog(onDismiss: () -> Unit) {
        dialog = AlertDialog.Builder(view.context).run {
            setView(view)
            setOnDismissListener(DismissListener(0, onDismiss))
            show()
        }
        dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
    }

    /**
     * Read as a default argument when showDialogWithCancel is called, so setOnDismiss must run
     * before showing for the callback to take effect.
     */
    private var dismissCallback: (() -> Unit)? = null

    /** Dismiss callback used when showDialogWithCancel is called without one. */
    fun setOnDismiss(callback: () -> Unit) {
        dismissCallback = callback
    }

    /** The cancel button runs [onCancel]; btn2, labelled "later", runs [onLater]. Both dismiss. */
    fun setButtons(onCancel: () -> Unit, onLater: () -> Unit) {
        view.findViewById<Button>(R.id.cancel).setOnClickListener(DialogButtonListener(this, onCancel, 0))
        showButton(this, view.context.getString(R.string.later), onLater)
    }

    fun showDialogWithCancel(onDismiss: (() -> Unit)? = dismissCallback, onCancel: (() -> Unit)? = null) {
        // Shows the dialog at once with the contacts dialog theme and keeps the result in dialog.
        dialog = AlertDialog.Builder(view.context, R.style.Dialog_Theme_Contacts).run {
            setView(view)
            setOnDismissListener(DismissListener(1, onDismiss))
            setOnCancelListener(DialogCancelListener(onCancel))
            show()
        }
    }

    fun showCloseButton(callback: (() -> Unit)? = null) {
        view.findViewById<ImageButton>(R.id.ibClose).run {
            visibility = View.VISIBLE
            // Shows the close button; a null callback is passed to the listener unchanged.
            setOnClickListener(DialogButtonListener(this@AlertDialogBuilder, callback, 1))
        }
    }

    fun playConfetti() = view.findViewById<KonfettiView>(R.id.confettiView).run {
        val party = Party(
            size = listOf(Size(8)),
            shapes = listOf(Shape.Circle),
            colors = listOf(
                ContextCompat.getColor(context, R.color.md_red_500),
                ContextCompat.getColor(context, R.color.md_orange_500),
                ContextCompat.getColor(context, R.color.md_yellow_500),
                ContextCompat.getColor(context, R.color.md_green_500),
                ContextCompat.getColor(context, R.color.md_blue_500),
                ContextCompat.getColor(context, R.color.md_purple_500),
            ),
            emitter = Emitter(duration = 9223372036854775807L, timeUnit = TimeUnit.MILLISECONDS).perSecond(100),
            position = Position.Relative(0.0, -0.01).between(Position.Relative(1.0, -0.01)),
        )
        start(party)
    }

    companion object {
        /**
         * Shared helper that labels btn2, clears its drawables, attaches the callback and makes it
         * visible; setButtons uses it for the later button.
         */
        fun showButton(f: AlertDialogBuilder, text: String, callback: (() -> Unit)? = null) {
            f.view.findViewById<Button>(R.id.btn2).run {
                this.text = text
                setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0)
                setOnClickListener(DialogButtonListener(f, callback, 0))
                visibility = View.VISIBLE
            }
        }

        /**
         * Passes onDismiss explicitly, so a null here overrides the stored dismissCallback default
         * instead of falling back to it.
         */
        fun showDialogDefaults(f: AlertDialogBuilder, onDismiss: (() -> Unit)? = null, onCancel: (() -> Unit)? = null) = f.showDialogWithCancel(onDismiss, onCancel)
    }
}
