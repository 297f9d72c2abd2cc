package H2

import com.soltetix.messenger.sticker.StickerSet

/** Orders sticker sets by id, oldest set first (kind 10, the store's unordered list). */
class IndexedComparator(@JvmField val kind: Int) : Comparator<StickerSet> {
    override fun compare(a: StickerSet, b: StickerSet): Int = a.id.compareTo(b.id)
}
