package app.action

/** The preferences store's file-producing function, checked by DispatchLambda kind 7. */
typealias ProduceFileLambda = () -> Any?
