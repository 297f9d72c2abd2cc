/*
 * Plain models for a game catalogue: a publisher with its game list, a named category with an icon
 * resource and its games, a set of asset strings per game, and each game's data. Names and
 * categories are keyed by language code, and the computed getters use the device language, falling
 * back to English and then to an empty string.
 */
package com.soltetix.messenger.games

import java.util.Locale

class Games {

    class Games {
        var publisherName = ""
        var games: List<Game>? = null
    }

    data class Category(val name: String, val iconRes: Int, val games: MutableList<Game> = mutableListOf())

    class Assets {
        var cover = ""
        var brick = ""
        var thumb = ""
        var wall = ""
        var square = ""
        var screens = mutableListOf<String>()
        var coverTiny = ""
        var brickTiny = ""
    }

    class Game {
        var code = ""
        var url = ""
        var name = hashMapOf<String, String>()
        var colorVibrant: String? = null
        var colorMuted: String? = null
        var rating = 0.0
        var gamePlays = 0
        var categories = hashMapOf<String, MutableList<String>>()
        var description = hashMapOf<String, String>()
        var assets: Assets? = null

        val localName: String
            get() {
                val local = name[Locale.getDefault().language]
                // An empty local name counts as missing, so the English entry is used instead.
                return if (local.isNullOrEmpty()) name["en"] ?: "" else local
            }

        val localCategoryName: String
            get() {
                // Takes the last category listed for the language; a missing or empty list falls
                // back the same way as the name.
                val local = categories[Locale.getDefault().language]?.lastOrNull()
                return if (local.isNullOrEmpty()) categories["en"]?.lastOrNull() ?: "" else local
            }
    }
}
