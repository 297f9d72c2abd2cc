// Stands in for NotificationCompat.Builder under its renamed name (fields as properties).
package notification

typealias NotificationBuilder = androidx.core.app.FieldNotificationBuilder
