package channels

typealias NotificationChannels = notification.NotificationHelper
