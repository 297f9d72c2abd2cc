package app.action

/** The shared dialog button listener, under the name the sign-up confirmation uses. */
typealias DialogButtonListener = DialogClickListener
