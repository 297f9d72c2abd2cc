package core

typealias AppPreferences = app.notify.AppPreferences
