package app.util

/** The sticker store screen's views, as the span lookup reads its list from them. */
typealias LockBaseActivity = EvbeRenBinding
