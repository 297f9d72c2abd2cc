package wifidirect

/** The Wi-Fi Direct step that cancels a pending connection before the next one. */
typealias ConnectTask = zalvinia.CancelConnectAction
