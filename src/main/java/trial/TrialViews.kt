package trial

import android.view.View

/** The free-trial offer's views: its button, frame, description and two terms lines. */
class TrialViews(
    val button: View?,
    val frame: View?,
    val descView: View?,
    val termsView: View?,
    val terms2View: View?,
)
