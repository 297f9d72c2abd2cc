/*
 * Finishes a successful model delete or download. It always dismisses the progress dialog first.
 * Then, unless the activity is finishing, it removes or adds the language in the activity's items
 * and redraws the RecyclerView. TranslateCallbacks.onSuccess calls it for kinds 1 and 2.
 */
package app.dialog

import alertdialog.ContactDialog
import androidx.recyclerview.widget.RecyclerView
import com.soltetix.messenger.translate.SettingsTranslationActivity

// kind 0: model was deleted, otherwise it was downloaded
class ModelStatusCallback(
    val dialog: ContactDialog,
    val activity: SettingsTranslationActivity,
    val lang: String,
    val kind: Int,
) : (Void?) -> Unit {
    override fun invoke(it: Void?) {
        when (kind) {
            0 -> {
                dialog.dismiss()
                with(activity) {
                    // The list update is skipped for an activity that is being torn down, but the
                    // dialog has already been dismissed. If the list has no adapter, nothing is
                    // redrawn.
                    if (!isFinishing) {
                        items.remove(lang)
                        (binding.list as RecyclerView)
                            .adapter
                            ?.notifyDataSetChanged()
                    }
                }
            }
            else -> {
                dialog.dismiss()
                with(activity) {
                    if (!isFinishing) {
                        items.add(lang)
                        (binding.list as RecyclerView)
                            .adapter
                            ?.notifyDataSetChanged()
                    }
                }
            }
        }
    }
}
