package calculator

import android.text.Editable
import android.text.TextWatcher
import android.util.TypedValue
import android.widget.EditText

/** Shrinks the display's text (from [initialSize] px) so a long entry still fits on one line, and keeps the cursor at the end. */
class CalculatorTextWatcher(private val input: EditText, private val initialSize: Float) : TextWatcher {
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

    override fun afterTextChanged(s: Editable?) {
        val text = s?.toString() ?: ""
        val available = input.width - input.paddingLeft - input.paddingRight
        val paint = android.graphics.Paint(input.paint).apply { textSize = initialSize }
        val needed = paint.measureText(text)
        val size = if (available > 0 && needed > available) initialSize * available / needed else initialSize
        if (input.textSize != size) input.setTextSize(TypedValue.COMPLEX_UNIT_PX, size)
        input.setSelection(input.length())
    }
}
