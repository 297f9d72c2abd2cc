package callbacks

import androidx.fragment.app.Fragment
import com.soltetix.messenger.chat.ChatActivity

/** The chat's suggestion to try stickers was taken: the sticker panel opens (kind 2). */
class StickerCallback(private val fragment: Fragment, @JvmField val kind: Int) : () -> Unit {
    override fun invoke() {
        (fragment.activity as? ChatActivity)?.setKeyboardState(3)
    }
}
