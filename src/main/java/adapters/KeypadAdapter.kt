package adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.soltetix.messenger.R
import com.soltetix.messenger.lock.PasswordActivity
import java.text.DecimalFormatSymbols

/**
 * The lock screen's keys: [kind] 3 is the calculator's 4-column pad, anything else the 3-column
 * PIN pad (digits shown as emojis in emoji mode). A click hands the key to onKeyPressed.
 */
class KeypadAdapter(private val activity: PasswordActivity, private val kind: Int) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private val keys: List<String?> =
        if (kind == 3) listOf(
            "AC", "+∕-", "%", "÷", "7", "8", "9", "×", "4", "5", "6", "−", "1", "2", "3", "+",
            "0", DecimalFormatSymbols.getInstance().decimalSeparator.toString(), "⌫", "=",
        )
        else PasswordActivity.keypadValues.map { if (it == null) null else if (it == -1) "⌫" else it.toString() }

    override fun getItemCount(): Int = keys.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val layout = if (kind == 3) R.layout.view_calculator_key else R.layout.view_pin_key
        return object : RecyclerView.ViewHolder(LayoutInflater.from(parent.context).inflate(layout, parent, false)) {}
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val key = keys[position]
        val view = holder.itemView as TextView
        view.text = if (key != null && kind != 3 && activity.mode == 1 && key != "⌫") PasswordActivity.pinEmojis[key.toInt()] else key
        view.visibility = if (key == null) View.INVISIBLE else View.VISIBLE
        view.setOnClickListener(if (key == null) null else View.OnClickListener { activity.onKeyPressed(key) })
    }
}
