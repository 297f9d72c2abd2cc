/*
 * Starts an ML Kit translation model task from a row of the translation settings list and sends
 * the outcome back to the screen. On a click it takes the row's language tag, shows a blocking
 * progress dialog, logs the action, and asks RemoteModelManager to delete or download the model.
 * The task gets two listeners: a TranslateCallbacks wrapping a ModelStatusCallback for success,
 * and a DownloadFailureListener for failure. Both listeners dismiss the dialog, so the dialog must
 * be shown before the task starts.
 */
package app.dialog

import alertdialog.DialogBuilderWrapper
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.view.Window
import app.helpers.AppUtils as DebugLog
import com.google.mlkit.common.model.DownloadConditions
import com.google.mlkit.common.model.RemoteModelManager
import com.google.mlkit.nl.translate.TranslateLanguage
import com.google.mlkit.nl.translate.TranslateRemoteModel
import com.soltetix.messenger.translate.SettingsTranslationActivity

// Deletes the language model when it is already downloaded, otherwise downloads it
class ModelActionClickListener(
    val downloaded: Boolean,
    val activity: SettingsTranslationActivity,
    val position: Int,
) : View.OnClickListener {
    override fun onClick(view: View) {
        if (downloaded) {
            // The language tag is the first element of the pair at position. position must index
            // TranslationLanguages.languages, or this line throws before any dialog appears.
            val lang = TranslationLanguages.languages[position].first
            // The dialog is non-cancelable, so the user cannot close it while the task runs. Only
            // the success or failure listener dismisses it.
            val dialog =
                DialogBuilderWrapper(activity)
                    .setCancelable(false)
                    .setView(2131558512)
                    .show()
            val win: Window? = dialog.window
            // window is nullable. When it is present, its background is cleared so that only the
            // inflated view shows.
            if (win != null) {
                win.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            }
            DebugLog.log(
                "SettingsTranslationActivity.deleteModel",
                "Deleting $lang",
            )

            // fromLanguageTag returns null for a tag ML Kit does not support, so the !! requires a
            // supported tag. On success, TranslateCallbacks kind 2 passes the result to
            // ModelStatusCallback kind 0, which removes lang from the list.
            RemoteModelManager
                .getInstance()
                .deleteDownloadedModel(
                    TranslateRemoteModel
                        .Builder(
                            TranslateLanguage.fromLanguageTag(
                                lang,
                            )!!,
                        ).build(),
                ).addOnSuccessListener(
                    TranslateCallbacks(
                        ModelStatusCallback(dialog, activity, lang, 0),
                        2,
                    ),
                ).addOnFailureListener(DownloadFailureListener(dialog, activity, 1))
        } else {
            val lang = TranslationLanguages.languages[position].first
            val dialog =
                DialogBuilderWrapper(activity)
                    .setCancelable(false)
                    .setView(2131558512)
                    .show()
            val win: Window? = dialog.window
            if (win != null) {
                win.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            }
            DebugLog.log(
                "SettingsTranslationActivity.downloadModel",
                "Downloading $lang",
            )

            // A DownloadConditions built with no options puts no network or charging constraint on
            // the download. On success, TranslateCallbacks kind 1 passes the result to
            // ModelStatusCallback kind 1, which adds lang to the list.
            RemoteModelManager
                .getInstance()
                .download(
                    TranslateRemoteModel
                        .Builder(
                            TranslateLanguage.fromLanguageTag(
                                lang,
                            )!!,
                        ).build(),
                    DownloadConditions
                        .Builder()
                        .build(),
                ).addOnSuccessListener(
                    TranslateCallbacks(
                        ModelStatusCallback(dialog, activity, lang, 1),
                        1,
                    ),
                ).addOnFailureListener(DownloadFailureListener(dialog, activity, 0))
        }
    }
}
