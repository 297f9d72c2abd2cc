package app.telegram

/** The phone-number callback of a Telegram chat, as the chat screen uses it. */
typealias TelegramCallback = app.action.ChatSyncCallback
