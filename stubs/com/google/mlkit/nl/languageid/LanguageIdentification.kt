// Stand-in for ML Kit's language identification: without its model every text is undetermined ("und").
package com.google.mlkit.nl.languageid

import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks

class LanguageIdentifier internal constructor() {
    fun identifyLanguage(text: String): Task<String> = Tasks.forResult("und")
}

object LanguageIdentification {
    @JvmStatic
    fun getClient() = LanguageIdentifier()
}
