package app.dialog

typealias LanguageToggleListener = ModelActionClickListener
