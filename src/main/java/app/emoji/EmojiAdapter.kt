/*
 * Supplies a grid of emoji strings for one emoji type. The list is chosen at construction and
 * again on every notifyDataSetChanged. Each cell is a recycled EmojiTextView that is sized and
 * styled for that type, and its click goes to an ActionClickListener carrying the position and
 * this adapter. A null or unknown type gives no list, so the grid shows no cells.
 */
package app.emoji

import android.content.Context
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import com.soltetix.messenger.R
import com.soltetix.messenger.emoji.EmojiTextView
import app.chat.ui.ActionClickListener

class EmojiAdapter(
    val context: Context,
    val emojiType: Int?,
) : BaseAdapter() {
    /**
     * Null for an unknown type, in which case getCount reports 0 and getItem returns null.
     */
    var items: List<String>? = null
    /**
     * Glide's c_2.e(context) is used here as a holder for app-wide emoji stores; the recent list
     * comes from its prefs.
     */
    val requestManager = com.bumptech.glide.c_2.e(context).prefs
    val inflater: LayoutInflater = LayoutInflater.from(context)

    init {
        loadItems()
    }

    // Type 0 is the recently used list, 1 the animated set, 2 to 9 the fixed categories.
    fun loadItems() {
        // The list is reassigned on each reload, so type 0 takes whatever recentlyUsedEmoji holds
        // at that moment.
        this.items = when (this.emojiType) {
            0    -> this.requestManager.recentlyUsedEmoji
            1    -> com.bumptech.glide.c_2.e(this.context).emojiHelper.animatedEmojis
            2    -> EmojiCategories.smileys
            3    -> EmojiCategories.animals
            4    -> EmojiCategories.food
            5    -> EmojiCategories.activities
            6    -> EmojiCategories.travel
            7    -> EmojiCategories.objects
            8    -> EmojiCategories.symbols
            9    -> EmojiCategories.flags
            else -> null
        }
    }

    override fun getCount(): Int {
        return this.items?.size ?: 0
    }

    /**
     * Throws for a position outside the list, but the grid only asks for positions below getCount.
     */
    override fun getItem(position: Int): Any? {
        return this.items?.get(position)
    }

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        var v = convertView
        // A recycled view is reused as it is, and every property below is set again so that it
        // does not keep values from its previous position.
        if (v == null) {
            v = inflater.inflate(R.layout.row_emoji, parent, false)
        }

        val textView = v as EmojiTextView
        val fontManager = com.bumptech.glide.c_2.e(this.context).emojiHelper

        textView.typeface = fontManager.typeface
        textView.setTextSize(
            TypedValue.COMPLEX_UNIT_DIP,
            if (this.emojiType == 1) 40f else 30f
        )
        val params = textView.layoutParams
        params.apply {
            // The cell size in dp is converted to pixels with the display density. At a density of
            // 2.0, the animated type gets 120 px cells and the other types get 90 px.
            // EmojiFragment2 uses the same values for the column width.
            val targetSize = if (emojiType == 1) 60 else 45
            width = (textView.context.resources.displayMetrics.density * targetSize).toInt()
            height = (textView.context.resources.displayMetrics.density * targetSize).toInt()
        }
        // Only the recent list and the animated list mark the view as animated.
        textView.animated = this.emojiType == 0 || this.emojiType == 1
        textView.text = this.items?.get(position)
        textView.setOnClickListener(
            ActionClickListener(
                position, 2, this
            )
        )
        return textView
    }

    /**
     * The list is reloaded before the base class refreshes, so a change to the recent list appears
     * after this call.
     */
    override fun notifyDataSetChanged() {
        loadItems()
        super.notifyDataSetChanged()
    }

    override fun hasStableIds(): Boolean {
        return true
    }
}
