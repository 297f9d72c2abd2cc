package ads

import android.view.View
import androidx.recyclerview.widget.RecyclerView

class SelectionViewHolder(view: View) : RecyclerView.ViewHolder(view)
