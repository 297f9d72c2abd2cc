package app.emoji

import java.util.Locale

/** The emoji panel's categories, built from the Unicode blocks that hold them. */
object EmojiCategories {
    private fun of(vararg ranges: IntRange): List<String> =
        ranges.flatMap { r -> r.map { String(Character.toChars(it)) } }

    val smileys = of(0x1F600..0x1F64F, 0x1F910..0x1F92F, 0x1F970..0x1F976)
    val animals = of(0x1F400..0x1F43E, 0x1F330..0x1F344, 0x1F980..0x1F984)
    val food = of(0x1F345..0x1F37F, 0x1F950..0x1F95E)
    val activities = of(0x1F380..0x1F393, 0x1F3A0..0x1F3CA, 0x1F3CF..0x1F3D3)
    val travel = of(0x1F680..0x1F6C5, 0x1F3E0..0x1F3F0, 0x1F5FB..0x1F5FF)
    val objects = of(0x1F4A1..0x1F4A1, 0x1F4B0..0x1F4FC, 0x1F507..0x1F53D)
    val symbols = of(0x1F493..0x1F49F, 0x1F4AF..0x1F4AF, 0x2648..0x2653, 0x1F500..0x1F506, 0x1F550..0x1F567)

    /** A flag per ISO country, written as its two regional indicator letters. */
    val flags = Locale.getISOCountries().map { code ->
        code.uppercase(Locale.ROOT).map { String(Character.toChars(0x1F1E6 + (it - 'A'))) }.joinToString("")
    }
}
