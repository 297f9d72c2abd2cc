package app.action

import androidx.appcompat.widget.Toolbar

/** A Telegram sign-in screen with its own toolbar as the action bar, whose up arrow goes back. */
abstract class BaseActivity : app.notify.BaseActivity(), AuthActivity {
    fun setToolbar(toolbar: Toolbar) {
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
    }
}
