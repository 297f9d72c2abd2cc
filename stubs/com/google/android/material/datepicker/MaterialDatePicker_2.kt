// Stands in for material's renamed date picker header-toggle click (k), run on the picker's private members
package com.google.android.material.datepicker

import android.view.View
import android.widget.Button
import com.google.android.material.internal.CheckableImageButton

object MaterialDatePicker_2 {
    /** Switches [picker] between calendar and text input, as its own header toggle does. */
    @JvmStatic
    fun k(picker: MaterialDatePicker<*>, view: View?) {
        val type = MaterialDatePicker::class.java
        fun field(name: String) = type.getDeclaredField(name).apply { isAccessible = true }.get(picker)
        val toggle = field("headerToggleButton") as CheckableImageButton
        (field("confirmButton") as Button).isEnabled = (field("dateSelector") as DateSelector<*>).isSelectionComplete
        toggle.toggle()
        type.getDeclaredMethod("updateToggleContentDescription", CheckableImageButton::class.java)
            .apply { isAccessible = true }.invoke(picker, toggle)
        type.getDeclaredMethod("startPickerFragment").apply { isAccessible = true }.invoke(picker)
    }
}
