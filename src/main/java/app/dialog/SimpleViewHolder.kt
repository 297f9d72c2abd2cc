package app.dialog

import android.view.View
import androidx.recyclerview.widget.RecyclerView

/** A holder for rows that ContentAdapter binds through itemView alone. */
class SimpleViewHolder(view: View) : RecyclerView.ViewHolder(view)
