package app.tasks

/** Something whose state an owner's handler brings up to date. */
interface StateSubject
