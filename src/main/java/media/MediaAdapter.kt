package media

import android.content.Context
import android.content.Intent
import android.database.Cursor
import android.media.MediaPlayer
import android.net.Uri
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide

/**
 * The media grid of a thread: one square cell per MMS row of [cursor], showing the message's first
 * image or video part (read from the device's MMS store by the row's system_id); a click opens it.
 */
class MediaAdapter(private val context: Context) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    var cursor: Cursor? = null
        private set
    var player: MediaPlayer? = null
    var currentVideoUri: Uri? = null

    fun swapCursor(newCursor: Cursor?) {
        if (newCursor === cursor) return
        cursor = newCursor
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = cursor?.takeIf { !it.isClosed }?.count ?: 0

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val size = parent.width / 3
        val image = ImageView(parent.context)
        image.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, if (size > 0) size else ViewGroup.LayoutParams.WRAP_CONTENT)
        image.scaleType = ImageView.ScaleType.CENTER_CROP
        return object : RecyclerView.ViewHolder(image) {}
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val c = cursor ?: return
        if (!c.moveToPosition(position)) return
        val column = c.getColumnIndex("system_id")
        val part = if (column != -1) findPart(c.getLong(column)) else null
        val image = holder.itemView as ImageView
        Glide.with(context).load(part?.first).into(image)
        image.setOnClickListener(if (part == null) null else android.view.View.OnClickListener {
            if (part.second.startsWith("video/")) currentVideoUri = part.first
            try {
                context.startActivity(Intent(Intent.ACTION_VIEW).setDataAndType(part.first, part.second).addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION))
            } catch (e: Exception) {
            }
        })
    }

    /** The first image or video part of MMS [systemId]: its Uri and content type. */
    private fun findPart(systemId: Long): Pair<Uri, String>? {
        context.contentResolver.query(Uri.parse("content://mms/part"), arrayOf("_id", "ct"), "mid=?", arrayOf(systemId.toString()), null)?.use {
            while (it.moveToNext()) {
                val type = it.getString(1) ?: continue
                if (type.startsWith("image/") || type.startsWith("video/")) {
                    return Pair(Uri.parse("content://mms/part/" + it.getLong(0)), type)
                }
            }
        }
        return null
    }
}
