package app.action

/** The shared click listener under the name the profile screen uses for its name dialog (type 12). */
typealias ContactSyncFunction = AdClickListener
