package ads

import android.view.View

/** Kind 0 consumes a click on an overlay so it does not reach the views beneath. */
class AuthActivity(val kind: Int) : View.OnClickListener {
    override fun onClick(v: View?) = Unit
}
