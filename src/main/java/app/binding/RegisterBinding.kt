package app.binding

/** The Telegram sign-up screen's views: first and last name, button, progress. */
typealias RegisterBinding = app.messaging.AdBinding
