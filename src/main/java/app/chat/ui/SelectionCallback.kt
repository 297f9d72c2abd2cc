package app.chat.ui

/** Told the index picked in a grid picker. */
typealias SelectionCallback = (Int) -> Unit
