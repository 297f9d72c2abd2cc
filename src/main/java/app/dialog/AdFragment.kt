package app.dialog

import androidx.activity.ComponentActivity

/** Receives the languages of the downloaded models and asks for the target language (kind 1). */
class AdFragment(
    val activity: ComponentActivity,
    val manager: TranslationManager,
    val callback: (Any?) -> Any?,
    val kind: Int,
) : (Any?) -> Unit {
    override fun invoke(languages: Any?) {
        if (!activity.isFinishing) TranslationLambda(activity, manager, callback, 5).invoke(languages)
    }
}
