package wallpaper

/** The wallpaper grid (ContentAdapter kind 5), under the name the wallpaper settings screen uses. */
typealias WallpaperAdapter = app.dialog.ContentAdapter
