package lockui

typealias LocationResultCallback = app.intruder.ui.LocationUpdateCallback
