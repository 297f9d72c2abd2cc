package ads

/** AdManager's banner reloader: code 0 of [DelayedAction]. */
typealias LockBaseActivity = DelayedAction
