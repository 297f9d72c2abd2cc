package unlock

/** The sticker manager, as PremiumSaleAction records a set's unlock on it. */
typealias StickerUnlocker = stickers.StickerManager
