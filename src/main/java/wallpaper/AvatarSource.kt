package wallpaper

/** The achievement shown in a row, under the name the shared click handler (kind 19) casts to. */
typealias AvatarSource = app.achievements.Achievement
