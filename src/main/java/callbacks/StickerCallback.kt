package callbacks

import android.app.Activity
import android.view.View
import app.notify.KeyboardActivity

/** The chat's suggestion to try stickers was taken: the sticker panel opens (kind 2). */
class StickerCallback(private val activity: Activity, @JvmField val kind: Int) : View.OnClickListener {
    override fun onClick(v: View?) {
        (activity as? KeyboardActivity)?.setKeyboardState(3)
    }
}
