// Stands in for appcompat's ActionMode.Callback as the message list implements it (the mode's menu given as a MenuBuilder on create).
package app.actionmode

import android.view.Menu
import android.view.MenuItem
import androidx.appcompat.view.ActionMode
import androidx.appcompat.view.menu.MenuBuilder

interface ActionModeCallback : ActionMode.Callback {
    fun onCreateActionMode(mode: ActionMode, menu: MenuBuilder?): Boolean
    override fun onCreateActionMode(mode: ActionMode, menu: Menu): Boolean = onCreateActionMode(mode, menu as? MenuBuilder)
    override fun onPrepareActionMode(mode: ActionMode, menu: Menu): Boolean
    override fun onActionItemClicked(mode: ActionMode, item: MenuItem?): Boolean
    override fun onDestroyActionMode(mode: ActionMode?)
}
