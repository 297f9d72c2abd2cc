package app.action

/** What runs after a custom ad was clicked (AdClickListener type 2). */
typealias PostClickAction = () -> Unit
