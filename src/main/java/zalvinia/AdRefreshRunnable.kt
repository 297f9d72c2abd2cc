package zalvinia

/** The shared runnable dispatcher, under the name the ZalviNia channel uses for its reader (kind 27). */
typealias AdRefreshRunnable = app.runnable.AdRefreshRunnable
