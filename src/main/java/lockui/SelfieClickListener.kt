package lockui

typealias SelfieClickListener = app.intruder.ui.SelfieDialogClickListener
