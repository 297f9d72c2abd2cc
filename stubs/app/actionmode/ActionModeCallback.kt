// Stands in for appcompat's ActionMode.Callback as the message list implements it (the mode's menu given as a MenuBuilder on create).
package app.actionmode

import android.view.Menu
import android.view.MenuItem
import androidx.appcompat.view.ActionMode
import androidx.appcompat.view.menu.MenuBuilder

interface ActionModeCallback {
    fun onCreateActionMode(mode: ActionMode, menu: MenuBuilder?): Boolean
    fun onPrepareActionMode(mode: ActionMode, menu: Menu): Boolean
    fun onActionItemClicked(mode: ActionMode, item: MenuItem?): Boolean
    fun onDestroyActionMode(mode: ActionMode?)
}
