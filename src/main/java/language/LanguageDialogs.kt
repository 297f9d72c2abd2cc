package language

import android.app.Activity
import android.app.AlertDialog
import app.ui.ViewFactory
import com.soltetix.messenger.R

/** The language picker, with [suggestedCodes] (language codes) pinned to the top. */
fun showLanguagePicker(activity: Activity, titleRes: Int, original: String?, suggestedCodes: List<*>, listener: (Any?) -> Any?) =
    ViewFactory.showLanguagePicker(activity, titleRes, original, suggestedCodes.filterIsInstance<String>()) { listener(it) }

/**
 * Says the message's language was not recognised; OK hands [onPick] an empty suggestion list so
 * the user picks the language from the full list.
 */
fun showOriginalLanguageDialog(activity: Activity, onPick: (Any?) -> Any) {
    AlertDialog.Builder(activity)
        .setMessage(R.string.language_not_detected)
        .setPositiveButton(android.R.string.ok) { _, _ -> onPick(emptyList<String>()) }
        .setNegativeButton(android.R.string.cancel, null)
        .show()
}
