/*
 * Drives the steps of translating a draft, one kind per step. Each step either asks the user for
 * something or runs an async query, and it passes a lambda of the next kind as the continuation.
 * Kind 2 takes the detected source language and falls back to a manual picker (kind 1, then kind
 * 0) when that is undetermined. Kind 4 takes the chosen target: it either restores the original
 * text or queries the downloaded models. Kind 3 then downloads whatever is missing or translates.
 * All steps share the same translator and end by handing it to next.
 */
package app.dialog

import androidx.activity.ComponentActivity
import com.bumptech.glide.c_2
import com.google.mlkit.common.model.RemoteModelManager
import com.google.mlkit.nl.translate.TranslateRemoteModel
import language.showLanguagePicker
import language.showOriginalLanguageDialog
import listeners.FailureListener

class TranslationLambda : (Any?) -> Any
{
    val kind: Int
    val translator: DraftMessage
    val next: (Any?) -> Any?
    val activity: ComponentActivity

    constructor(translator: DraftMessage, next: (Any?) -> Any?, activity: ComponentActivity)
    {
        // Used as the result handler of the target-language picker.
        this.kind = 4
        this.translator = translator
        this.next = next
        this.activity = activity
    }
    constructor(translator: DraftMessage, activity: ComponentActivity, next: (Any?) -> Any?)
    {
        // Used as the result handler of the source-language picker.
        this.kind = 0
        this.translator = translator
        this.activity = activity
        this.next = next
    }
    constructor(activity: ComponentActivity, translator: DraftMessage, next: (Any?) -> Any?,
                kind: Int)
    {
        // Used with 1, 2, 3 or any other kind; values outside 0 to 4 reach the target-picker
        // branch.
        this.kind = kind
        this.activity = activity
        this.translator = translator
        this.next = next
    }

    override fun invoke(p1: Any?): Any
    {
        val activity = this.activity
        val next = this.next
        val translator = this.translator
        when (this.kind)
        {
            0 ->
            {
                val p1 = p1 as String?
                translator.originalLanguage = p1
                // A null pick still clears originalLanguage, but the flow stops there and next is
                // never called.
                if (p1 != null)
                {
                    c_2.n("Translation.originalLangUndetermined", "Picked original language as $p1")
                    translator.pickTargetLanguage(activity, next)
                }
            }
            1 ->
            {
                val list = p1 as List<*>
                showLanguagePicker(activity, 2131952515, null, list,
                    TranslationLambda(translator, activity, next))
            }
            2 ->
            {
                val p1 = p1 as String?
                if (!activity.isFinishing)
                {
                    // "und" is the undetermined code, so the user chooses the source language by
                    // hand.
                    if (p1 == "und")
                    {
                        showOriginalLanguageDialog(activity,
                            TranslationLambda(activity, translator, next, 1))
                    }
                    else
                    {
                        c_2.n("Translation.translate", "Identified original language as $p1")
                        translator.originalLanguage = p1
                        translator.pickTargetLanguage(activity, next)
                    }
                }
            }
            3 ->
            {
                val p1 = p1 as Set<*>
                // No step runs once the activity is finishing.
                if (!activity.isFinishing)
                {
                    c_2.n("Translation.translate", "Checking downloaded models $p1")
                    // English needs no model; any other language must be among the downloaded ones
                    val originalDownloaded = translator.originalLanguage == "en"
                        || p1.any { (it as TranslateRemoteModel).language == translator.originalLanguage }
                    val targetDownloaded = translator.targetLanguage == "en"
                        || p1.any { (it as TranslateRemoteModel).language == translator.targetLanguage }
                    if (!originalDownloaded || !targetDownloaded)
                    {
                        // For example, with original "fr" and target "de", where only "de" is
                        // downloaded, this gives ["fr"]; with neither downloaded it gives ["fr",
                        // "de"]. Any language that needs a model must be non-null here, or !!
                        // throws.
                        val selectedLanguageCodes = if (!originalDownloaded && !targetDownloaded)
                            arrayOf(translator.originalLanguage!!, translator.targetLanguage!!).toList()
                        else listOf(if (originalDownloaded) translator.targetLanguage!! else translator.originalLanguage!!)
                        translator.downloadModels(selectedLanguageCodes, false, activity, next)
                    }
                    else translator.translate(activity, next)
                }
            }
            4 ->
            {
                val p1 = p1 as String?
                if (p1 != null)
                {
                    // The value is assigned before the check, so "original" is briefly stored
                    // before it is cleared below.
                    translator.targetLanguage = p1
                    if (p1 == "original")
                    {
                        // "original" means showing the untranslated text, so the target and any
                        // previous translation are cleared before next receives the translator.
                        translator.targetLanguage = null
                        translator.translatedText = null
                        next(translator)
                    }
                    else
                    {
                        c_2.n("Translation.translate", "Picked target language as ${translator.targetLanguage}")
                        // The query runs asynchronously. Its result set reaches a kind-3 lambda,
                        // and failures go to FailureListener instead.
                        RemoteModelManager.getInstance().getDownloadedModels(TranslateRemoteModel::class.java)
                            .addOnSuccessListener(ListenerAdapter(TranslationLambda(activity, translator, next, 3), 7))
                            .addOnFailureListener(FailureListener(2, translator, activity))
                    }
                }
            }
            else ->
            {
                // This handles every kind not matched above. The picker opens with the current
                // target language preselected.
                val array = p1 as List<*>
                showLanguagePicker(activity, 2131952518, translator.targetLanguage, array,
                    TranslationLambda(translator, next, activity))
            }
        }

        // Every branch returns Unit; results are only delivered through next.
        return Unit
    }
}
