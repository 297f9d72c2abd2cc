package app.preview

/** The intruder photo page (its binding holds the photo), under the name the save-image task casts to. */
typealias StickerSet2ChatBinding = app.intruder.ui.IntruderDetailFragment
