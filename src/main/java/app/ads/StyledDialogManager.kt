package app.ads

/** Kind 10 of [ads.ClickHandler]: closes the avatar picker's sheet, then runs the chosen action. */
typealias StyledDialogManager = ads.ClickHandler
