package app.dialog

typealias TranslationManager = DraftMessage
