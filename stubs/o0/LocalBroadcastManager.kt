// Stands in for androidx.localbroadcastmanager.content.LocalBroadcastManager under its renamed package
package o0

typealias LocalBroadcastManager = androidx.localbroadcastmanager.content.LocalBroadcastManager
