package listeners

/** The lock settings switches' listener, under the name SettingsLockActivity imports. */
typealias SwitchClickListener = app.intruder.ui.LockSwitchListener
