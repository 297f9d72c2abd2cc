package app.dialog

/** The result callbacks that TranslateCallbacks hands a task's value to. */
typealias SuccessHandler = (Any?) -> Any?
typealias ValueHandler = (Any?) -> Any?
typealias ResultHandler = (Any?) -> Any?
typealias OutcomeHandler = (Any?) -> Any?
