package app.dialog

typealias TranslationLanguages = DraftMessage
