package databinding

/** The chats tab binding, under the name the search watcher casts to. */
typealias SearchBarBinding = app.util.ChatsTabBinding
