// Stand-in for ML Kit translation's language codes and per-language model.
package com.google.mlkit.nl.translate

import com.google.mlkit.common.model.RemoteModel

class TranslateRemoteModel private constructor(val language: String) : RemoteModel() {
    override fun equals(other: Any?) = other is TranslateRemoteModel && other.language == language

    override fun hashCode() = language.hashCode()

    class Builder(private val language: String) {
        fun build() = TranslateRemoteModel(language)
    }
}

object TranslateLanguage {
    private val LANGUAGES = setOf(
        "af", "ar", "be", "bg", "bn", "ca", "cs", "cy", "da", "de", "el", "en", "eo", "es", "et", "fa", "fi", "fr",
        "ga", "gl", "gu", "he", "hi", "hr", "ht", "hu", "id", "is", "it", "ja", "ka", "kn", "ko", "lt", "lv", "mk",
        "mr", "ms", "mt", "nl", "no", "pl", "pt", "ro", "ru", "sk", "sl", "sq", "sv", "sw", "ta", "te", "th", "tl",
        "tr", "uk", "ur", "vi", "zh",
    )

    /** The supported language code for a BCP-47 tag ("pt-BR" gives "pt"), or null. */
    @JvmStatic
    fun fromLanguageTag(tag: String): String? = tag.substringBefore('-').substringBefore('_').lowercase().takeIf { it in LANGUAGES }
}
