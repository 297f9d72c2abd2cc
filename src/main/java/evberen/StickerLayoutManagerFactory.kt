/*
 * Builds a fresh L_2 around a new StickerTouchCallback with dragFlags 3 on every call.
 */
package evberen

import androidx.recyclerview.widget.L_2

internal object StickerLayoutManagerFactory : () -> L_2 {
    override fun invoke(): L_2 {
        val callback = StickerTouchCallback()
        callback.a = -1
        callback.dragFlags = 3
        return L_2(callback)
    }
}
