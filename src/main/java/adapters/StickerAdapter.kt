package adapters

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

/**
 * [count] cells inflated from [layoutRes] (sized [width] x [height] pixels where positive) and
 * filled by [binder] with the cell view and its position.
 */
class StickerAdapter(
    private val count: Int,
    private val layoutRes: Int,
    private val width: Int,
    private val height: Int,
    private val binder: (Any?, Any?) -> Any,
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    override fun getItemCount(): Int = count

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(layoutRes, parent, false)
        if (width > 0) view.layoutParams.width = width
        if (height > 0) view.layoutParams.height = height
        return object : RecyclerView.ViewHolder(view) {}
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        binder(holder.itemView, position)
    }
}
