package contacts

import android.content.Intent
import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.soltetix.messenger.R
import com.soltetix.messenger.chat.MmsContactActivity

/**
 * The phone numbers and e-mail addresses of the shared contact card: a number can be called or
 * texted, an address written to.
 */
class ContactAdapter(private val activity: MmsContactActivity) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private class Entry(val value: String, val type: String, val isPhone: Boolean)

    private val entries: List<Entry> =
        activity.contactCard.telephoneNumbers.mapNotNull { tel ->
            (tel.text ?: tel.uri?.number)?.let { Entry(it, tel.types.joinToString { t -> t.value }, true) }
        } + activity.contactCard.emails.mapNotNull { mail ->
            mail.value?.let { Entry(it, mail.types.joinToString { t -> t.value }, false) }
        }

    override fun getItemCount(): Int = entries.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        object : RecyclerView.ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.listitem_mms_contact, parent, false)) {}

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val entry = entries[position]
        val view = holder.itemView
        view.findViewById<TextView>(R.id.title)!!.text = entry.value
        view.findViewById<TextView>(R.id.textType)!!.text = entry.type
        val call = view.findViewById<View>(R.id.buttonCall)!!
        call.visibility = if (entry.isPhone) View.VISIBLE else View.GONE
        call.setOnClickListener { start(Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + entry.value))) }
        view.findViewById<View>(R.id.buttonSms)!!.setOnClickListener {
            start(Intent(Intent.ACTION_SENDTO, Uri.parse((if (entry.isPhone) "smsto:" else "mailto:") + entry.value)))
        }
    }

    private fun start(intent: Intent) {
        try {
            activity.startActivity(intent)
        } catch (e: Exception) {
        }
    }
}
