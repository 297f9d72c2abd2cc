package app.contacts

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView

/** A contact's phone numbers to choose from; the chosen one opens its chat through [onChoose]. */
class PhoneNumberAdapter(val context: Context?, val holder: Any, val onChoose: StringArgumentInvoker?, val phoneNumbers: Array<String>) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    override fun getItemCount(): Int = phoneNumbers.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        object : RecyclerView.ViewHolder(LayoutInflater.from(parent.context).inflate(android.R.layout.simple_list_item_1, parent, false)) {}

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val number = phoneNumbers[position]
        (holder.itemView as TextView).text = number
        holder.itemView.setOnClickListener { onChoose?.invoke(number) }
    }
}
