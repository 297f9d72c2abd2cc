package overlay

/** The blur overlay helpers (attachBlurView, removeBlurViews), under the name the sticker screen uses. */
typealias OverlayActivity = app.ui.ViewFactory
