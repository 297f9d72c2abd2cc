package app.actions

/** The shared result dispatcher, under the name the trial product query uses (kind 15). */
typealias AdAction = app.action.ResultDispatcher
