package helpers

/** The date and time picker dialog, under the name ChatActivity uses. */
typealias DateTimePicker = app.dialogs.DateTimePickerDialog
