/*
 * Handles a click according to an integer action code: 0 opens the sticker set screen for a set
 * from a fragment, and any other code toggles a contact's selection on the invite screen. arg1 and
 * arg2 are cast only when the click happens, so a pair of the wrong types fails with
 * ClassCastException on the click, not when the listener is built.
 */
package evberen

import android.content.Intent
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.contacts.ContactViewHolder
import com.soltetix.messenger.premium.InviteFriendsActivity
import com.soltetix.messenger.sticker.StickerSet
import com.soltetix.messenger.sticker.StickerSetActivity
import com.soltetix.messenger.sticker.EvbeRenFragment

class ClickActionListener(
        private val action: Int,
        private val arg1: Any,
        private val arg2: Any
) : View.OnClickListener {
    override fun onClick(v: View) {
        when (action) {
            0 -> {
                val fragment = arg1 as EvbeRenFragment
                val stickerSet = arg2 as StickerSet
                val intent = Intent(v.context, StickerSetActivity::class.java)
                intent.putExtra("StickerSetActivity.EXTRA_STICKER_SET_ID", stickerSet.id)
                intent.putExtra(
                        "StickerSetActivity.EXTRA_SEND_FINISHES",
                        fragment.activity?.intent?.getBooleanExtra("StickerSetActivity.EXTRA_SEND_FINISHES", false)
                                ?: false
                )
                fragment.startActivityForResult(intent, 1)
            }
            else -> {
                val fragment = arg1 as InviteFriendsActivity
                val viewHolder = arg2 as ContactViewHolder
                val manager = fragment.binding
                val adapter = (manager.contactList as RecyclerView).adapter

                // Uses the clicked row's item id from its adapter position, or 0L when the list
                // has no adapter.
                val selected = adapter?.getItemId((fragment.binding.contactList as RecyclerView).getChildAdapterPosition(viewHolder.itemView)) ?: 0L

                val set = fragment.selectedContacts
                // Toggles membership, so a second click on the same contact deselects it again.
                if (set.contains(selected))
                    set.remove(selected)
                else
                    set.add(selected)
                (fragment.binding.contactList as RecyclerView).adapter?.notifyDataSetChanged()

                fragment.updateSelectionCount()
            }
        }
    }
}
