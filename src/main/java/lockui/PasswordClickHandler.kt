package lockui

typealias PasswordClickHandler = app.intruder.ui.PasswordClickListener
