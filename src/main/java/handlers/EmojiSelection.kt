package handlers

/** The merged selection callback (kind 2: a thread colour picked), under the name the chat click handler uses. */
typealias EmojiSelection = concurrent.SelectionCallback
