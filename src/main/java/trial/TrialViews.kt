package trial

/** The free-trial offer's views (activity_premium), held by the screen's [app.binding.ProgressHolder]. */
typealias TrialViews = app.binding.ProgressHolder
