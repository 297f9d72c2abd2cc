// Stands in for appcompat's AlertDialog.Builder under its renamed name: builds a ContactDialog.
package alertdialog

import android.content.Context
import android.content.DialogInterface
import android.view.View
import android.widget.ArrayAdapter
import android.widget.ListView

class DialogBuilderWrapper @JvmOverloads constructor(private val context: Context, theme: Int = 0) {
    private val dialog = ContactDialog(context, theme)

    fun setTitle(titleId: Int) = apply { dialog.setTitle(titleId) }
    fun setTitle(title: CharSequence?) = apply { dialog.setTitle(title) }
    fun setMessage(messageId: Int) = apply { dialog.setMessage(context.getText(messageId)) }
    fun setMessage(message: CharSequence?) = apply { dialog.setMessage(message) }
    fun setView(view: View?) = apply { dialog.setView(view) }
    fun setView(layoutId: Int) = apply { dialog.setView(View.inflate(context, layoutId, null)) }
    fun setCancelable(cancelable: Boolean) = apply { dialog.setCancelable(cancelable) }

    fun setPositiveButton(textId: Int, listener: DialogInterface.OnClickListener?) =
        apply { dialog.setButton(DialogInterface.BUTTON_POSITIVE, context.getText(textId), listener) }

    fun setNegativeButton(textId: Int, listener: DialogInterface.OnClickListener?) =
        apply { dialog.setButton(DialogInterface.BUTTON_NEGATIVE, context.getText(textId), listener) }

    /** A list whose tap tells the listener the row and closes the dialog. */
    fun setItems(items: Array<out CharSequence>, listener: DialogInterface.OnClickListener?) =
        apply { setList(items, -1, listener, true) }

    /** A single-choice list with [checked] ticked; a tap tells the listener the row. */
    fun setSingleChoiceItems(items: Array<out CharSequence>, checked: Int, listener: DialogInterface.OnClickListener?) =
        apply { setList(items, checked, listener, false) }

    private fun setList(items: Array<out CharSequence>, checked: Int, listener: DialogInterface.OnClickListener?, dismiss: Boolean) {
        val list = ListView(context)
        val row = if (checked >= 0) android.R.layout.simple_list_item_single_choice else android.R.layout.simple_list_item_1
        list.adapter = ArrayAdapter(context, row, items)
        if (checked >= 0) {
            list.choiceMode = ListView.CHOICE_MODE_SINGLE
            list.setItemChecked(checked, true)
        }
        list.setOnItemClickListener { _, _, position, _ ->
            listener?.onClick(dialog, position)
            if (dismiss) dialog.dismiss()
        }
        dialog.setView(list)
    }

    fun create(): ContactDialog = dialog

    fun show(): ContactDialog = dialog.also { it.show() }
}
