// Stand-in for ML Kit's on-device translator: its language models come from Google's servers, which this build can't reach, so a translation fails as with no model downloaded.
package com.google.mlkit.nl.translate

import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks

class TranslatorOptions private constructor(val sourceLanguage: String, val targetLanguage: String) {
    class Builder {
        private var source = ""
        private var target = ""
        fun setSourceLanguage(language: String) = apply { source = language }
        fun setTargetLanguage(language: String) = apply { target = language }
        fun build() = TranslatorOptions(source, target)
    }
}

class Translator internal constructor(private val options: TranslatorOptions) {
    fun translate(text: String): Task<String> =
        Tasks.forException(IllegalStateException("No translation model for ${options.sourceLanguage} -> ${options.targetLanguage}"))
}

object Translation {
    @JvmStatic
    fun getClient(options: TranslatorOptions) = Translator(options)
}
