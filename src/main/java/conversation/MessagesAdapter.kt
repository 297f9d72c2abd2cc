package conversation

typealias MessagesAdapter = app.chat.ui.ChatMessageAdapter
