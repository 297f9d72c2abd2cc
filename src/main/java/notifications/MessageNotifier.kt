package notifications

typealias MessageNotifier = notification.NotificationHelper
