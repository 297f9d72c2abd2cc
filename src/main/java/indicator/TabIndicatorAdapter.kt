package indicator

import android.graphics.drawable.GradientDrawable
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

/** A row of [count] page dots; the dot of the page [currentPage] answers is drawn opaque. */
class TabIndicatorAdapter(private val count: Int, private val currentPage: () -> Any?) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    override fun getItemCount(): Int = count

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val density = parent.resources.displayMetrics.density
        val size = (8 * density).toInt()
        val dot = View(parent.context)
        dot.layoutParams = ViewGroup.MarginLayoutParams(size, size).apply {
            val margin = (4 * density).toInt()
            setMargins(margin, margin, margin, margin)
        }
        dot.background = GradientDrawable().apply {
            shape = GradientDrawable.OVAL
            setColor(0xFF808080.toInt())
        }
        return object : RecyclerView.ViewHolder(dot) {}
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        holder.itemView.alpha = if (currentPage() == position) 1f else 0.3f
    }
}
