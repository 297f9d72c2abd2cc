package app.dialog

import android.view.View
import androidx.recyclerview.widget.RecyclerView

/** A holder for rows that the adapters bind through itemView alone. */
class SimItemViewHolder(view: View) : RecyclerView.ViewHolder(view)
