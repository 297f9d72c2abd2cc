package app.intruder.ui

import android.view.View
import androidx.recyclerview.widget.RecyclerView

/** A key of the lock screens' keypads. */
class KeypadViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
