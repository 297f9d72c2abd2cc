package app.sticker

typealias StickerDownloader = stickers.StickerManager
