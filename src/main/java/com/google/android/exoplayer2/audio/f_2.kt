package com.google.android.exoplayer2.audio

import app.notify.KeyboardActivity
import evberen.StickerPickerFragment

/** Tag 1: selects the sticker set [setId] in the sticker panel (state 3) once it shows. */
class f_2(private val activity: KeyboardActivity, private val setId: Long, private val tag: Int) : Runnable {
    override fun run() {
        if (tag == 1) (activity.getFragment(3) as? StickerPickerFragment)?.selectStickerSet(setId)
    }
}
