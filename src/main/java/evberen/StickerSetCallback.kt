package evberen

import com.soltetix.messenger.sticker.StickerSetActivity

/** Shows a running unlock's progress (a Number) on the sticker set screen. */
class StickerSetCallback(private val activity: StickerSetActivity, kind: Int) : (Any?) -> Unit {
    override fun invoke(progress: Any?) {
        activity.updateViews((progress as Number).toInt())
    }
}
