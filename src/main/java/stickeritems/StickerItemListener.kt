package stickeritems

import android.view.View
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.soltetix.messenger.sticker.EvbeRenFragment
import com.soltetix.messenger.sticker.StickerSet
import evberen.ClickActionListener

/** Binds a cell of the store's grid: the set's icon, opening the set when tapped. */
class StickerItemListener(kind: Int, private val sets: List<StickerSet>, private val fragment: EvbeRenFragment) : (View, Int) -> Unit {
    override fun invoke(view: View, position: Int) {
        val set = sets[position]
        Glide.with(view).load(set.iconUri).into(view as ImageView)
        view.setOnClickListener(ClickActionListener(0, fragment, set))
    }
}
