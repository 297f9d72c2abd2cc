package home

/** A thread chooser: [onSelect] gets the chosen thread. */
class ProfileFunction(val onSelect: (String) -> Unit)
