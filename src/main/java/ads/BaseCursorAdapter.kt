package ads

import android.content.Context
import android.database.Cursor
import androidx.recyclerview.widget.RecyclerView

/**
 * A RecyclerView adapter over a Cursor: each row binds with the cursor moved to its position, and
 * row ids come from the "_id" column.
 */
abstract class BaseCursorAdapter(context: Context) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    var cursor: Cursor? = null
        private set
    private var idColumn = -1

    init {
        setHasStableIds(true)
    }

    abstract fun bindViewHolder(viewHolder: RecyclerView.ViewHolder, cursor: Cursor)

    override fun getItemCount(): Int = cursor?.count ?: 0

    override fun getItemId(position: Int): Long {
        val c = cursor ?: return RecyclerView.NO_ID
        return if (idColumn >= 0 && c.moveToPosition(position)) c.getLong(idColumn) else RecyclerView.NO_ID
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val c = cursor ?: return
        check(c.moveToPosition(position)) { "couldn't move cursor to position $position" }
        bindViewHolder(holder, c)
    }

    fun getCursorAt(position: Int): Cursor? {
        val c = cursor ?: return null
        return if (c.moveToPosition(position)) c else null
    }

    /** Replaces the cursor and returns the old one without closing it. */
    fun swapCursor(newCursor: Cursor?): Cursor? {
        if (newCursor === cursor) return null
        val old = cursor
        cursor = newCursor
        idColumn = newCursor?.getColumnIndex("_id") ?: -1
        notifyDataSetChanged()
        return old
    }

    /** Replaces the cursor and closes the old one. */
    fun changeCursor(newCursor: Cursor?) {
        swapCursor(newCursor)?.close()
    }
}
