package app.contacts

import android.content.Context
import android.database.Cursor
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.recyclerview.widget.RecyclerView
import ads.BaseCursorAdapter
import app.action.AdClickListener
import app.messaging.AdBinding
import com.soltetix.messenger.App
import com.soltetix.messenger.R

/**
 * The contacts of the contact list (view type 10), with banner ad rows (view type 11) at
 * [headerPosition] and [footerPosition]; -1 leaves a slot out.
 */
class ConversationAdapter(
    val fragment: ContactListFragment,
    val binding: AdBinding,
    val context: Context,
    var headerPosition: Int,
    var footerPosition: Int,
) : BaseCursorAdapter(context) {

    /** The ad rows' positions; a slot past the end of the list is left out. */
    private fun slots(): List<Int> {
        val count = super.getItemCount()
        val result = ArrayList<Int>()
        for (slot in listOf(headerPosition, footerPosition).filter { it >= 0 }.distinct().sorted()) {
            if (slot <= count + result.size) result.add(slot)
        }
        return result
    }

    private fun cursorIndex(position: Int): Int = position - slots().count { it < position }

    override fun getItemCount(): Int = super.getItemCount() + slots().size

    override fun getItemViewType(position: Int): Int = if (position in slots()) AD else CONTACT

    override fun getItemId(position: Int): Long =
        if (position in slots()) -2L - position else super.getItemId(cursorIndex(position))

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        if (viewType == AD) {
            val slot = FrameLayout(parent.context)
            slot.layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            return object : RecyclerView.ViewHolder(slot) {}
        }
        val holder = ContactViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.listitem_contact, parent, false), false)
        holder.itemView.setOnClickListener(AdClickListener(fragment, 11, binding, holder))
        return holder
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (getItemViewType(position) == AD) {
            (context.applicationContext as App).adManager.showBannerAd(holder.itemView as ViewGroup)
            return
        }
        super.onBindViewHolder(holder, cursorIndex(position))
    }

    override fun bindViewHolder(viewHolder: RecyclerView.ViewHolder, cursor: Cursor) {
        (viewHolder as ContactViewHolder).bind(cursor, false, false)
    }

    companion object {
        private const val CONTACT = 10
        private const val AD = 11
    }
}
