// Stands in for material's renamed keyboard helper (b = focus the field and show the soft keyboard).
package com.google.android.material.datepicker

import android.content.Context
import android.view.inputmethod.InputMethodManager
import android.widget.EditText

object d_2 {
    @JvmStatic
    fun b(editText: EditText) {
        editText.requestFocus()
        (editText.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager)
            .showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT)
    }
}
