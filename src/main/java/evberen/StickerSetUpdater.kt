/*
 * Adapts a StickerSetActivity to a one-argument callback: whatever k is, the argument is read as a
 * Number and passed as an int to activity.updateViews.
 */
package evberen

import com.soltetix.messenger.sticker.StickerSetActivity

internal class StickerSetUpdater(private val activity: StickerSetActivity, private val k: Int) : (Any?) -> Unit {
    override fun invoke(v: Any?) {
        val viewId: Int
        when (k) {
            0 -> {
                // A null or non-Number argument throws at this cast.
                viewId = (v as Number).toInt()
                activity.updateViews(viewId)
            }
            else -> {
                viewId = (v as Number).toInt()
                activity.updateViews(viewId)
            }
        }
    }
}
