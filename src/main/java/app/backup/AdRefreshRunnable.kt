package app.backup

typealias AdRefreshRunnable = app.runnable.AdRefreshRunnable
