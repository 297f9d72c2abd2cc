/*
 * Whichever dialog button is pressed, passes the activity, a one-element array holding permission,
 * and requestCode to A.i.a.
 */
package app.notify

import android.app.Activity
import android.content.DialogInterface

class PermissionRationaleListener(
    val activity: Activity,
    val permission: String,
    val requestCode: Int
) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {
        A.i.a(activity, arrayOf(permission), requestCode)
    }
}
