package conversation

/** A chat screen: its thread id is [app.chat.ui.ChatBaseActivity.timestamp]. */
typealias ThreadActivity = app.chat.ui.ChatBaseActivity
