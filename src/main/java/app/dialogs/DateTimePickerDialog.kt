package app.dialogs

import android.content.Context
import android.widget.DatePicker
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TimePicker
import androidx.appcompat.app.AlertDialog
import com.soltetix.messenger.R
import java.util.Calendar

/** Asks for a date and a time; show() hands the picked moment, in epoch milliseconds, to its callback. */
class DateTimePickerDialog(val context: Context, val title: String) {
    val datePicker = DatePicker(context)
    val timePicker = TimePicker(context)

    fun setDate(millis: Long) {
        val calendar = Calendar.getInstance().apply { timeInMillis = millis }
        datePicker.updateDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH))
        timePicker.hour = calendar.get(Calendar.HOUR_OF_DAY)
        timePicker.minute = calendar.get(Calendar.MINUTE)
    }

    fun show(callback: (Long) -> Any?) {
        val content = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            addView(datePicker)
            addView(timePicker)
        }
        AlertDialog.Builder(context)
            .setTitle(title)
            .setView(ScrollView(context).apply { addView(content) })
            .setPositiveButton(R.string.dialog_ok) { _, _ ->
                val calendar = Calendar.getInstance()
                calendar.set(datePicker.year, datePicker.month, datePicker.dayOfMonth, timePicker.hour, timePicker.minute, 0)
                calendar.set(Calendar.MILLISECOND, 0)
                callback(calendar.timeInMillis)
            }
            .setNegativeButton(R.string.cancel, null)
            .show()
    }
}
