package t2

typealias GameWebViewClient = games.GameWebViewClient
