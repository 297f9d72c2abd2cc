package messaging

typealias GamesBinding = app.messaging.FragmentGamesBinding
