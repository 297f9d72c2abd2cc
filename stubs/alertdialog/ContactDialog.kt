// Stands in for appcompat's AlertDialog under its renamed name, with the controller fields a subclass sets.
package alertdialog

import android.content.Context
import android.view.View
import androidx.appcompat.app.AlertDialog

open class ContactDialog(context: Context, theme: Int) : AlertDialog(context, theme) {
    inner class Controller {
        var customView: View? = null
            set(value) {
                field = value
                setView(value)
            }
        var customViewLayoutId = 0
        var viewSpacingSpecified = false
    }

    @JvmField val controller = Controller()
}
