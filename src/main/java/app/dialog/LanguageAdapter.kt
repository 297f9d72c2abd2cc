package app.dialog

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.soltetix.messenger.R
import com.soltetix.messenger.translate.SettingsTranslationActivity

/** The translation languages, each marked as downloaded when the activity's items hold its code; a tap downloads or deletes its model. */
class LanguageAdapter(private val activity: SettingsTranslationActivity, kind: Int) : RecyclerView.Adapter<SimItemViewHolder>() {

    override fun getItemCount(): Int = TranslationLanguages.languages.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SimItemViewHolder =
        SimItemViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.listitem_language, parent, false))

    override fun onBindViewHolder(holder: SimItemViewHolder, position: Int) {
        val (code, name) = TranslationLanguages.languages[position]
        val downloaded = activity.items.contains(code)
        holder.itemView.findViewById<TextView>(R.id.title)!!.text = name
        holder.itemView.findViewById<ImageView>(R.id.imageToggle)!!
            .setImageResource(if (downloaded) R.drawable.ic_language_check else 0)
        holder.itemView.setOnClickListener(ModelActionClickListener(downloaded, activity, position))
    }
}
