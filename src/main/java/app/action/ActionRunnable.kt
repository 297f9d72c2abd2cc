package app.action

/** The main-thread dispatcher, under the name the billing answer uses (kind 17: trial price). */
typealias ActionRunnable = GeocodeResultTask
