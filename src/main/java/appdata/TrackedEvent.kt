package appdata

/** The analytics events the app logs. */
typealias TrackedEvent = app.notify.AnalyticsEvent
