package app.chat.ui

/** The message list of the chat and favourites screens. */
typealias FavouritesRecyclerAdapter = ChatMessageAdapter
