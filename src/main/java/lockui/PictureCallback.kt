package lockui

typealias PictureCallback = app.intruder.ui.IntruderPhotoCallback
