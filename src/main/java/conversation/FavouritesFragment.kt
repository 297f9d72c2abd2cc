package conversation

/** The favourite messages list (of every chat, or of the thread a FavouritesActivity shows). */
typealias FavouritesFragment = app.chat.ui.ChatsTabFragment
