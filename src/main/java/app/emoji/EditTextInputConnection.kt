/*
 * Gives BaseInputConnection the text of an EditText, so input-method edits change that field
 * directly. The view must be an EditText.
 */
package app.emoji

import android.text.Editable
import android.view.View
import android.view.inputmethod.BaseInputConnection
import android.widget.EditText

class EditTextInputConnection(val v: View) : BaseInputConnection(v, false) {

    override fun getEditable(): Editable {
        val view = v as EditText
        return view.editableText
    }
}
