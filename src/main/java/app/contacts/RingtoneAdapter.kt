package app.contacts

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RadioButton
import androidx.appcompat.widget.w1_2
import androidx.recyclerview.widget.RecyclerView
import ads.ClickHandler
import app.action.AdClickListener
import com.soltetix.messenger.R
import com.soltetix.messenger.Ringtone
import com.soltetix.messenger.main.SettingsRingtoneActivity

/**
 * One list of ringtones ([type] 0 system, 1 custom, 2 music); the chosen one is checked, a tap
 * chooses and plays it, and music entries can be removed.
 */
class RingtoneAdapter(val ringtones: List<Ringtone>, val fragment: RingtoneSettingsFragment, val type: Int, val binding: w1_2) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    override fun getItemCount(): Int = ringtones.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        object : RecyclerView.ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.ringtone_adapter, parent, false)) {}

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val ringtone = ringtones[position]
        val name = holder.itemView.findViewById<RadioButton>(R.id.ringtoneName)!!
        name.text = ringtone.name ?: holder.itemView.context.getString(R.string.pref_default)
        name.isChecked = (fragment.activity as? SettingsRingtoneActivity)?.initialRingtone == ringtone.uri
        holder.itemView.setOnClickListener(AdClickListener(fragment, 13, ringtone, binding))
        val delete = holder.itemView.findViewById<View>(R.id.ringtoneDelete)!!
        delete.visibility = if (type == 2) View.VISIBLE else View.GONE
        delete.setOnClickListener(ClickHandler(DELETE, fragment, ringtone))
    }

    companion object {
        /** The ClickHandler kind that removes a music ringtone (its last branch). */
        private const val DELETE = 28
    }
}
