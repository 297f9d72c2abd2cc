package app.chat.ui

import ads.ClickHandler
import android.content.Context
import android.content.DialogInterface
import android.view.LayoutInflater
import android.view.View
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.soltetix.messenger.R

/**
 * Bottom sheet offering a photo or an avatar for the profile picture; each option closes the
 * sheet and runs its action. [avatarView], the remove option, is hidden until the caller shows it.
 */
class AvatarPicker(private val context: Context, onPhoto: () -> Any?, onAvatar: () -> Any?) {
    val avatarTarget: View = LayoutInflater.from(context).inflate(R.layout.avatar_picker, null)
    val avatarView: View = avatarTarget.requireViewById(R.id.avatarPickerRemove)
    var dialog: BottomSheetDialog? = null

    init {
        avatarTarget.requireViewById<View>(R.id.avatarPickerPhoto).setOnClickListener(ClickHandler(10, this, onPhoto))
        avatarTarget.requireViewById<View>(R.id.avatarPickerAvatar).setOnClickListener(ClickHandler(10, this, onAvatar))
    }

    /** Shows [content] in a new sheet, fully open when [expanded]. */
    fun loadAvatar(content: View, expanded: Boolean, onDismiss: DialogInterface.OnDismissListener?) {
        dialog = BottomSheetDialog(context).apply {
            setContentView(content)
            if (expanded) behavior.state = BottomSheetBehavior.STATE_EXPANDED
            setOnDismissListener(onDismiss)
            show()
        }
    }
}
