// Stand-in for androidx.core MenuItemCompat.getActionView.
package menus

import android.view.MenuItem
import android.view.View

fun styleMenuItem(item: MenuItem?): View? = item?.actionView
