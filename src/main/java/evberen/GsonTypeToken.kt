package evberen

import com.google.gson.reflect.TypeToken
import com.soltetix.messenger.sticker.StickerSet

/** The type of the sticker store's JSON: a list of sticker sets. */
class GsonTypeToken : TypeToken<ArrayList<StickerSet>>()
