package app.dialog

typealias ListenerAdapter = TranslateCallbacks
