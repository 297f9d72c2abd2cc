package app.messaging

import android.app.Activity
import android.content.DialogInterface
import android.view.SurfaceView
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.w1_2
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import app.action.ActionTask
import app.action.AdClickListener
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.soltetix.messenger.App
import com.soltetix.messenger.R
import layouts.PasswordLayoutBinding

/**
 * Two uses share this class. Built from an activity it is the dialog that turns the free messages
 * (Telegram) on or off. Built from views it holds a lock screen's views: first is the
 * PasswordLayoutBinding or the reset screen's button, second the calculator's w1_2 or the reset
 * countdown text.
 */
open class ConfirmDialog(val kind: Int, val first: Any?, val second: Any?) {
    var activity: Activity? = null
    val app: App? get() = activity?.application as App?
    val context: App? get() = app

    constructor(layout: ConstraintLayout, button: Button, countdown: TextView) : this(0, button, countdown)

    constructor(activity: Activity) : this(0, null, null) {
        this.activity = activity
    }

    val pinBinding: PasswordLayoutBinding? get() = first as? PasswordLayoutBinding
    val calculatorBinding: w1_2? get() = second as? w1_2
    val display: TextView get() = title()
    val input: TextView get() = pinDisplay()
    val keypad: RecyclerView get() = keypad()

    fun title(): TextView = (first as PasswordLayoutBinding?)?.title ?: ((second as w1_2).i as TextView)

    fun surface(): SurfaceView = (first as PasswordLayoutBinding?)?.surface ?: ((second as w1_2).f as SurfaceView)

    fun keypad(): RecyclerView = (first as PasswordLayoutBinding?)?.keypad ?: ((second as w1_2).d as RecyclerView)

    fun pinDisplay(): TextView = (first as PasswordLayoutBinding?)?.pin ?: ((second as w1_2).g as TextView)

    /** Asks to turn free messages off when they are on, else offers to turn them on; the callback gets the new state. */
    fun show(callback: (Boolean) -> Unit) {
        val activity = activity!!
        if (app!!.prefs.isTelegramOn) {
            AlertDialog.Builder(activity)
                .setTitle(R.string.custom_ad_title_free_messages)
                .setPositiveButton(R.string.yes) { _: DialogInterface, _: Int -> ActionTask(this, callback).invoke() }
                .setNegativeButton(R.string.no, null)
                .show()
        } else {
            val sheet = BottomSheetDialog(activity)
            val content = LinearLayout(activity).apply { orientation = LinearLayout.VERTICAL }
            content.addView(TextView(activity).apply { setText(R.string.custom_ad_text_free_messages) })
            content.addView(Button(activity).apply {
                setText(R.string.custom_ad_title_free_messages)
                setOnClickListener(AdClickListener(sheet, this@ConfirmDialog, callback))
            })
            sheet.setContentView(content)
            sheet.show()
        }
    }
}
