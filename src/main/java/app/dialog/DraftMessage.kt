package app.dialog

import alertdialog.DialogBuilderWrapper
import android.app.Activity
import androidx.activity.ComponentActivity
import androidx.appcompat.app.AlertDialog
import app.action.ResultDispatcher
import app.ui.ViewFactory
import com.google.android.gms.tasks.OnFailureListener
import com.google.mlkit.common.model.DownloadConditions
import com.google.mlkit.common.model.RemoteModelManager
import com.google.mlkit.nl.languageid.LanguageIdentification
import com.google.mlkit.nl.translate.Translation
import com.google.mlkit.nl.translate.TranslateRemoteModel
import com.google.mlkit.nl.translate.TranslatorOptions
import com.soltetix.messenger.R
import java.util.Locale
import kotlin.jvm.internal.Ref

/**
 * A text and its translation. show() runs the steps: identify the language (or ask for it), pick
 * the target language, download missing models, translate; next then gets this draft.
 */
class DraftMessage(val original: String) {
    var originalLanguage: String? = null
    var targetLanguage: String? = null
    var translatedText: String? = null

    val translation: String? get() = translatedText

    /** The translation when there is one, else the original text. */
    val text: String get() = translatedText ?: original

    fun show(activity: ComponentActivity, next: (Any?) -> Any?) {
        if (originalLanguage != null) {
            pickTargetLanguage(activity, next)
            return
        }
        LanguageIdentification.getClient().identifyLanguage(original)
            .addOnSuccessListener(ListenerAdapter(TranslationLambda(activity, this, next, 2), 7))
            .addOnFailureListener(ResultDispatcher(1, null, activity))
    }

    fun pickTargetLanguage(activity: ComponentActivity, next: (Any?) -> Any?) {
        ViewFactory.fetchDownloadedModels(activity, AdFragment(activity, this, next, 1))
    }

    /** Downloads the models of [languages] one after the other, then translates. */
    @Suppress("UNCHECKED_CAST")
    fun downloadModels(languages: List<String>, confirmed: Boolean, activity: ComponentActivity, next: (Any?) -> Any?) {
        if (languages.isEmpty()) {
            translate(activity, next)
            return
        }
        if (!confirmed) {
            AlertDialog.Builder(activity)
                .setMessage(R.string.translation_download_models)
                .setPositiveButton(R.string.yes) { _, _ -> downloadModels(languages, true, activity, next) }
                .setNegativeButton(R.string.no, null)
                .show()
            return
        }
        val dialog = Ref.ObjectRef<AlertDialog?>()
        dialog.element = progressDialog(activity)
        RemoteModelManager.getInstance()
            .download(TranslateRemoteModel.Builder(languages[0]).build(), DownloadConditions.Builder().build())
            .addOnSuccessListener(ListenerAdapter(PurchaseLambda(activity, dialog, this, languages, next), 7))
            .addOnFailureListener(DownloadCallback(activity, dialog as Ref.ObjectRef<Any?>, this))
    }

    fun translate(activity: ComponentActivity, next: (Any?) -> Any?) {
        val dialog = progressDialog(activity)
        val options = TranslatorOptions.Builder()
            .setSourceLanguage(originalLanguage!!)
            .setTargetLanguage(targetLanguage!!)
            .build()
        Translation.getClient(options).translate(original)
            .addOnSuccessListener(ListenerAdapter(WallpaperLambda(dialog, activity, this, next), 7))
            .addOnFailureListener(OnFailureListener {
                dialog.dismiss()
                if (!activity.isFinishing) handleFailure(activity)
            })
    }

    private fun progressDialog(activity: ComponentActivity): AlertDialog =
        DialogBuilderWrapper(activity).setCancelable(false).setView(R.layout.dialog_translation_progress).show()

    companion object {
        private val CODES = listOf(
            "af", "ar", "be", "bg", "bn", "ca", "cs", "cy", "da", "de", "el", "en", "eo", "es", "et", "fa", "fi", "fr",
            "ga", "gl", "gu", "he", "hi", "hr", "ht", "hu", "id", "is", "it", "ja", "ka", "kn", "ko", "lt", "lv", "mk",
            "mr", "ms", "mt", "nl", "no", "pl", "pt", "ro", "ru", "sk", "sl", "sq", "sv", "sw", "ta", "te", "th", "tl",
            "tr", "uk", "ur", "vi", "zh",
        )

        /** The translatable languages as (code, name in the device language), by name. */
        @JvmStatic
        val LANGUAGES: List<Pair<String, String>> by lazy {
            CODES.map { code ->
                Pair(code, Locale.forLanguageTag(code).getDisplayName(Locale.getDefault())
                    .replaceFirstChar { it.titlecase(Locale.getDefault()) })
            }.sortedBy { it.second }
        }

        @JvmStatic
        val languages: List<Pair<String, String>> get() = LANGUAGES

        @JvmStatic
        fun handleFailure(activity: Activity) {
            AlertDialog.Builder(activity)
                .setMessage(R.string.translation_failed)
                .setPositiveButton(R.string.dialog_ok, null)
                .show()
        }

        @JvmStatic
        fun onDownloadFailed(activity: Activity) {
            AlertDialog.Builder(activity)
                .setMessage(R.string.download_failed)
                .setPositiveButton(R.string.dialog_ok, null)
                .show()
        }
    }
}
