package app.notify

typealias IntruderRecord = com.soltetix.messenger.lock.IntruderRecord
