package wifidirect

/** The connect step of the Wi-Fi Direct manager (mode 0 connects to a device address). */
typealias ManagerTask = zalvinia.DirectConnectionAction
