package games

/**
 * The games list's adapter: categories and games, with the ad row at [insertPosition] and
 * [footerPosition] (-1 for none). The list is shared with whoever fills it, so it is not copied.
 */
@Suppress("FunctionName", "UNCHECKED_CAST")
fun GamesAdapter(items: MutableList<*>, insertPosition: Int, footerPosition: Int): GameCategoryAdapter =
    GameCategoryAdapter(items as ArrayList<Any>, insertPosition, footerPosition)
