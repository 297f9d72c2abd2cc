package app.games

typealias GamesRepository = games.GamesRepository
