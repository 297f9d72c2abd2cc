package conversation

/** A chat screen: its thread id is [app.chat.ui.ChatBaseActivity.currentThreadId]. */
typealias ThreadActivity = app.chat.ui.ChatBaseActivity
