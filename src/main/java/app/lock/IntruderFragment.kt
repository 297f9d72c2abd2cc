package app.lock

typealias IntruderFragment = app.intruder.ui.IntruderDetailFragment
