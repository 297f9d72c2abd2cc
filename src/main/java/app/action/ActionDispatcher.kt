package app.action

/** The shared dispatcher lambda under the name the Telegram, password-reset and invite screens use. */
typealias ActionDispatcher = DispatchLambda
