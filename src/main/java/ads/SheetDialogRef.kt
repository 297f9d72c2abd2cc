package ads

/** A dialog the code closes through this reference (the app's bottom-sheet dialogs). */
interface SheetDialogRef {
    fun dismiss()
}
