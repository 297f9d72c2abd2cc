package ads

/** What ClickHandler's dialog-button kinds 0 and 8 close: an [AlertDialogBuilder]'s dialog. */
typealias TriggerListener = AlertDialogBuilder
