package ads

/** A dialog the code closes through this reference: the same class as app.sheet.SheetDialogRef. */
typealias SheetDialogRef = app.sheet.SheetDialogRef
