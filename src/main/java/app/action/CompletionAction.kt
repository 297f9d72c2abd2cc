package app.action

/** The shared dispatcher lambda under the name the Wi-Fi Direct teardown uses (kind 11: disabled). */
typealias CompletionAction = DispatchLambda
