package ads

/** The options sheet that message and SIM menus are built on. */
typealias ContextMenuBuilder = OptionsDialog
