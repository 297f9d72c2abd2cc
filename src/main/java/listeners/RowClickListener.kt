package listeners

/** The lock settings rows' listener, under the name SettingsLockActivity imports. */
typealias RowClickListener = app.intruder.ui.LockOptionListener
