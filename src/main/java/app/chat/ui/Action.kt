package app.chat.ui

/** Run once a text message has been handed on for sending. */
typealias Action = () -> Unit
