package ads

/** Kind 5 of [BackgroundActionTask]: opens a message's media in MmsDetailActivity. */
typealias ItemClickAction = BackgroundActionTask
