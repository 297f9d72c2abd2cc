package ads

/** The options sheet offering the secret-chat delete timers. */
typealias DeleteTimerDialog = OptionsDialog
