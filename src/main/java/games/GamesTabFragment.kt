package games

/** The main screen's games tab. */
typealias GamesTabFragment = GamesFragment
