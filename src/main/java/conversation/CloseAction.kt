package conversation

import android.app.Activity
import android.view.View
import views.SuggestionView

/** Hides the suggestion header whose close button was clicked. */
class CloseAction(private val activity: Activity, @JvmField val kind: Int) : View.OnClickListener {
    override fun onClick(v: View?) {
        var view = v
        while (view != null && view !is SuggestionView) view = view.parent as? View
        view?.visibility = View.GONE
    }
}
