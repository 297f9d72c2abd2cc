package actions

/** The shared dialog click listener of package app.action, under the name the contact dialog uses. */
typealias DialogActionListener = app.action.AdClickListener
