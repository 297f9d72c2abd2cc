package app.action

/** The app's Telegram client, under the name the rest of the app uses for it. */
typealias TelegramManager = AuthClient
