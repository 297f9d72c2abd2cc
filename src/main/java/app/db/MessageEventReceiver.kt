package app.db

/** Counts a coin for every message sent or received. */
typealias MessageEventReceiver = MessageBroadcastReceiver
