package stickers

import android.content.Context
import android.content.SharedPreferences
import com.google.gson.Gson
import com.soltetix.messenger.App
import com.soltetix.messenger.sticker.DailyGiftSet
import com.soltetix.messenger.sticker.StickerSet
import evberen.GsonTypeToken

/**
 * The sticker store: the sets described by the "json" key of the "sticker" preferences, the daily
 * gift set (id 0), which sets are unlocked ("setUnlocked<id>" holds the unlock time) and the
 * user's order of unlocked sets ("stickerSetsOrder", comma-separated ids).
 */
class StickerManager(@JvmField val app: App) {
    val owner: Context
        get() = app
    val prefs: SharedPreferences = app.getSharedPreferences("sticker", Context.MODE_PRIVATE)

    /** Progress listeners of running unlocks by set id: 0..99 while downloading, 100 done, -1 failed. */
    val downloads = LinkedHashMap<Long, (Any?) -> Unit>()
    val extra get() = downloads
    val listeners get() = downloads
    val progressCallbacks get() = downloads

    private val sets = ArrayList<StickerSet>()
    private var giftSet: DailyGiftSet? = null

    init {
        reload()
    }

    var unlockedSetIds: List<Long>
        get() = prefs.getString("stickerSetsOrder", null)?.split(",")?.map { it.toLong() } ?: emptyList()
        set(value) {
            if (value.isEmpty()) prefs.edit().remove("stickerSetsOrder").apply()
            else prefs.edit().putString("stickerSetsOrder", value.joinToString(",")).apply()
        }

    fun loadStickerSetsOrder(): List<Long> = unlockedSetIds

    fun saveStickerSetsOrder(order: List<Long>) {
        unlockedSetIds = order
    }

    /** A stored description that fails to parse is reset to "[]". */
    fun reload() {
        var loaded: ArrayList<StickerSet>? = null
        try {
            loaded = Gson().fromJson(prefs.getString("json", "[]"), GsonTypeToken().type)
        } catch (e: Exception) {
            prefs.edit().putString("json", "[]").apply()
        }
        sets.clear()
        loaded?.forEach {
            it.init(app)
            sets.add(it)
        }
        giftSet = DailyGiftSet().also { it.init(app) }.takeIf { it.stickers.isNotEmpty() }
    }

    fun isAvailable(): Boolean = sets.isNotEmpty()

    fun getStickerSet(id: Long): StickerSet? =
        if (id == DailyGiftSet.ID) giftSet else sets.firstOrNull { it.id == id }

    fun findStickerSet(id: Long): StickerSet? = getStickerSet(id)

    /**
     * The gift set first when asked for; then either every set of the store, free ones first, or
     * the unlocked sets in the user's order followed, when [withFree], by the free sets not in it.
     */
    fun getStickerSets(withGift: Boolean, withFree: Boolean, all: Boolean): ArrayList<StickerSet> {
        val result = ArrayList<StickerSet>()
        giftSet?.takeIf { withGift }?.let { result.add(it) }
        if (all) {
            result.addAll(sets.sortedBy { it.price })
        } else {
            val order = unlockedSetIds
            order.mapNotNullTo(result) { id -> sets.firstOrNull { it.id == id } }
            if (withFree) sets.filterTo(result) { it.price == 0 && it.id !in order }
        }
        return result
    }

    fun collectStickerSets(withGift: Boolean, withFree: Boolean, all: Boolean) = getStickerSets(withGift, withFree, all)

    fun isStickerUnlocked(set: StickerSet): Boolean =
        set.id == DailyGiftSet.ID || prefs.getLong("setUnlocked${set.id}", 0) != 0L

    fun isDownloaded(set: StickerSet): Boolean = isStickerUnlocked(set)
}
